// Stand-in for the Facebook SDK (a sign-in service whose SDK cannot be had here): the method of a Graph request.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
