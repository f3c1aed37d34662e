// Stand-in for the Facebook SDK (a sign-in service whose SDK cannot be had here): opens the share screen and turns its reply into the share outcome.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    public static final String SHARE_ACTION = "com.facebook.SHARE";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(),
                (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK) {
                        callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        callback.onCancel();
                    } else {
                        String error = data == null ? null : data.getStringExtra("error");
                        callback.onError(new FacebookException(error != null ? error : "Share failed with result code " + resultCode));
                    }
                    return true;
                });
    }

    /**
     * This stub ignores the content and starts only a bare share intent, unlike the Facebook SDK,
     * whose dialog presents the content it is given.
     */
    public void show(ShareContent content) {
        activity.startActivityForResult(new Intent(SHARE_ACTION), CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }
}
