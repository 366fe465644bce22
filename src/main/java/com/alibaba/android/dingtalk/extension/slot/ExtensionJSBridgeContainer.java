/*
 * Holds the JS bridge plugins (JsServicePlugin) that the installed extension bundles declare.
 */
package com.alibaba.android.dingtalk.extension.slot;

import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin;

import java.util.List;

public interface ExtensionJSBridgeContainer {

    List<? extends JsServicePlugin> getPlugins();
}
