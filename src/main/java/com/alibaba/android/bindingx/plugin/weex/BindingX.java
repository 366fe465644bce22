/*
 * Stand-in for the maker's BindingX Weex plugin (expression-driven animations bound to gestures,
 * scrolling and timing, run by its own expression engine, which is not rebuilt here). register
 * makes the "bindingx" module known to the Weex runtime; the module refuses every binding.
 */
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public final class BindingX {
    public static final String MODULE_NAME = "bindingx";

    private BindingX() {
    }

    public static void register() throws WXException {
        WXSDKEngine.registerModule(MODULE_NAME, WXBindingXModule.class);
    }
}
