// Stand-in for the Facebook SDK (a sign-in service whose SDK cannot be had here): the error of a Graph request.
package com.facebook;

public class FacebookRequestError {

    public static final int INVALID_TOKEN = 190;

    private final int errorCode;
    private final String errorMessage;

    public FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
