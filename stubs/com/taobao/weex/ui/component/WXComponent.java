// Stand-in for the Weex host: the base of a page component, which builds its host view and
// hands each attribute to the setter marked with its name.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class WXComponent<T extends View> {

    private final WXSDKInstance mInstance;
    private T mHost;

    public WXComponent(WXSDKInstance instance) {
        mInstance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public void createView() {
        mHost = initComponentHostView(mInstance.getContext());
    }

    public T getHostView() {
        return mHost;
    }

    public void updateAttrs(Map<String, Object> attrs) throws Exception {
        for (Method method : getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop != null && attrs.containsKey(prop.name())) {
                method.invoke(this, String.valueOf(attrs.get(prop.name())));
            }
        }
    }
}
