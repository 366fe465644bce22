/*
 * Registers LocationBundleApplication unchanged as a plugin under its class-name id in group
 * BUNDLE_ID.
 */
package com.chat.location.bundle;

import static com.chat.location.bundle.LocationBundleApplication.BUNDLE_ID;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "com.chat.location.bundle.MainBundle",
        groups = {BUNDLE_ID})
public class MainBundleRegistration extends LocationBundleApplication {
}
