/*
 * Hooks uni-app application startup in both the main process and its sub-processes. Each hook logs
 * the event under TAG and then calls init, which reads the application context.
 */
package com.google.pay;

import android.app.Application;
import android.util.Log;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class GooglePayAppProxy implements UniAppHookProxy {

    private static final String TAG = "VideoCutAppProxy";

    @Override
    public void onSubProcessCreate(Application application) {
        Log.e(TAG, "=====: GoogleAdsAppProxy onSubProcessCreate");
        init(application);
    }

    @Override
    public void onCreate(Application application) {
        Log.e(TAG, "=====: GoogleAdsAppProxy onCreate");
        init(application);
    }

    public void init(Application application) {
        application.getApplicationContext();
    }
}
