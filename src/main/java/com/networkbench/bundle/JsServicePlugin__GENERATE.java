/*
 * Registers a JS bridge plugin under the id the initializer gives its jsBridge extension, grouped
 * by the bundle id. It reports MainBundle.BUNDLE_ID, adds no subjects or modules, and does nothing
 * on destroy.
 */
package com.networkbench.bundle;

import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * This class represent a JSBridge plugin.
 */
@RegisterPlugin(
    value = "generate_1757039217200",
    groups = "uqqcpsg4"
)
public class JsServicePlugin__GENERATE extends JsServicePlugin {

    @Override
    public String getBundleId() {
        return MainBundle.BUNDLE_ID;
    }

    @Override
    public void initJsSubjects() {
    }

    @Override
    public void initJsModules() {
    }

    @Override
    public void onDestroy() {
    }

}
