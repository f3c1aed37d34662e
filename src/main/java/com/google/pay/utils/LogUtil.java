/*
 * Writes error messages to the Android log under the tag "GooglePay".
 */
package com.google.pay.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "GooglePay";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
