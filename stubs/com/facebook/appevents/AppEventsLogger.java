// Stand-in for the Facebook SDK (a sign-in service whose SDK cannot be had here): logs app events with android.util.Log.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Writes each event, with its sum value and parameters, to the Android log instead of sending it
 * to Facebook as the SDK does.
 */
public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null, null);
    }

    public void logEvent(String eventName, double valueToSum) {
        logEvent(eventName, (Double) valueToSum, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        logEvent(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        logEvent(eventName, (Double) valueToSum, parameters);
    }

    private void logEvent(String eventName, Double valueToSum, Bundle parameters) {
        StringBuilder line = new StringBuilder("logEvent ").append(eventName);
        if (valueToSum != null) {
            line.append(" valueToSum=").append(valueToSum);
        }
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i(TAG, line.toString());
    }
}
