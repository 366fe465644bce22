/*
 * Entry point of the bundle. On creation it keeps the framework's BundleHandle in a static field
 * so receivers and plugins can reach it through getBundleContext. It then logs the start and
 * initializes the SDK manager with the same context.
 */
package com.garsadex.sandbox.bundle;

import com.alibaba.android.dingtalk.bundle.BundleApplication;
import com.alibaba.android.dingtalk.extension.service.LogService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BundleHandle;

@RegisterPlugin(
    groups = MainBundle.BUNDLE_ID,
    value = "com.garsadex.sandbox.bundle.MainBundle"
)
public class MainBundle extends BundleApplication {
    public static final String BUNDLE_ID = "f7jphyxf";
    /**
     * This is null until onApplicationCreate runs. SFEventLoginReceiver dereferences it without a
     * check, so it has to be set before a login event arrives.
     */
    private static BundleHandle bundleContext;

    public static BundleHandle getBundleContext() {
        return bundleContext;
    }

    @Override
    public void onApplicationCreate(BundleHandle bundleContext) {
        super.onApplicationCreate(bundleContext);
        MainBundle.bundleContext = bundleContext;
        MainBundle.bundleContext.getService(LogService.class).info("SFBundle", "onApplicationCreate");
        SFMobileSDKManager.getInstance().init(bundleContext);
    }

    @Override
    public String getBundleId() {
        return BUNDLE_ID;
    }
}
