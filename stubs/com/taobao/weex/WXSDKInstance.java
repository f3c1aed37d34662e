// Stand-in for the Weex host: the page instance that the host binds to Weex modules and components.
package com.taobao.weex;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class WXSDKInstance extends UniSDKInstance {

    public WXSDKInstance(Context context) {
        super(context);
    }
}
