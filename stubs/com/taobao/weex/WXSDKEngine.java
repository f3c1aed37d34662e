// Stand-in for the Weex host: keeps each registered component class under its tag.
package com.taobao.weex;

import com.taobao.weex.common.WXException;

import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {

    private static final Map<String, Class<?>> components = new HashMap<>();

    public static boolean registerComponent(String type, Class<?> clazz) throws WXException {
        if (type == null || clazz == null) {
            throw new WXException("component type and class are required");
        }
        // This stub only stores the class, while Weex also makes the tag known to page scripts.
        components.put(type, clazz);
        return true;
    }

    public static Class<?> getComponentClass(String type) {
        return components.get(type);
    }

    public static abstract class DestroyableModule extends UniDestroyableModule {

        public WXSDKInstance mWXSDKInstance;
    }
}
