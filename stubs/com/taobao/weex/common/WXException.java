// Stand-in for the Weex host: the error that a refused registration throws.
package com.taobao.weex.common;

public class WXException extends Exception {

    public WXException(String message) {
        super(message);
    }
}
