// Stand-in for the Weex host: the JavaScript callback handed to a Weex module method.
package com.taobao.weex.bridge;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public interface JSCallback extends UniJSCallback {
}
