// Stand-in for the Facebook SDK (a sign-in service whose SDK cannot be had here): what the share screen is given.
package com.facebook.share.model;

public abstract class ShareContent {
}
