// Stand-in for the Facebook SDK (a sign-in service whose SDK cannot be had here): told how a sign-in or share ended.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
