/*
 * Builds the JSON answer for a uni-app JavaScript callback, either {code, msg} or {code,
 * errorCode, msg}, and passes it on. Both builder overloads funnel into the JSONObject overload,
 * which does nothing when the callback is null, so callers that have no callback can pass null.
 */
package com.google.pay.utils;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class CallbackUtil {

    public static void handleCallback(UniJSCallback callback, JSONObject jsonObject) {
        if (callback != null) {
            callback.invoke(jsonObject);
        }
    }

    public static void handleCallback(UniJSCallback callback, int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", code);
        jsonObject.put("msg", msg);
        handleCallback(callback, jsonObject);
    }

    /** Adds the store's response code as "errorCode". */
    public static void handleCallback(UniJSCallback callback, int code, int responseCode, String msg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", code);
        jsonObject.put("errorCode", responseCode);
        jsonObject.put("msg", msg);
        handleCallback(callback, jsonObject);
    }
}
