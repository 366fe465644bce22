/*
 * The JS bridge container the registry builds: the "jsBridge" extensions (JsServicePlugin
 * classes) of the installed bundles, created on first use.
 */
package com.alibaba.android.dingtalk.extension.slot;

import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin;

import java.util.List;

public class ExtensionJSBridgeContainer$$Impl implements ExtensionJSBridgeContainer {

    private List<JsServicePlugin> plugins;

    @Override
    public synchronized List<? extends JsServicePlugin> getPlugins() {
        if (plugins == null) {
            plugins = SlotExtensionLoader.load(JsServicePlugin.class);
        }
        return plugins;
    }
}
