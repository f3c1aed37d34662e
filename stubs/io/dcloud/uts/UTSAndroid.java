// Stand-in for the uni-app UTS host: the application context that the host gives its plugins.
package io.dcloud.uts;

import android.content.Context;

public class UTSAndroid {

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
