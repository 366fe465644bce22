/*
 * Registers a JS service plugin in group BUNDLE_ID, reporting the same bundle id as
 * LocationBundleApplication. It defines no JS modules or subjects and has nothing to release on
 * destroy.
 */
package com.chat.location.bundle;

import static com.chat.location.bundle.LocationBundleApplication.BUNDLE_ID;

import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "generate_1739848333739", groups = {BUNDLE_ID})
public class LocationJsPlugin extends JsServicePlugin {
    @Override
    public String getBundleId() {
        return BUNDLE_ID;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void initJsModules() {
    }

    @Override
    public void initJsSubjects() {
    }
}
