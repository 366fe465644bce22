/*
 * Stand-in for the BindingX plugin's Weex module: the expression engine that would run a binding
 * is not part of this build, so bind answers every request with an error state and nothing is
 * ever bound.
 */
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXBindingXModule extends WXModule {

    @JSMethod(uiThread = false)
    public void bind(Map<String, Object> params, JSCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("state", "error");
        result.put("msg", "bindingx is not supported");
        callback.invoke(result);
    }

    @JSMethod(uiThread = false)
    public void unbindAll() {
        // Nothing is ever bound, so there is nothing to release.
    }
}
