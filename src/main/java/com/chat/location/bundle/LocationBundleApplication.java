/*
 * Bundle entry point. On creation it keeps the wt it receives in a static field, which other
 * classes read through getBundleContext. It then passes privacy show and agree flags to the AMap
 * location, map and service modules.
 */
package com.chat.location.bundle;

import com.alibaba.android.dingtalk.bundle.BundleApplication;
import com.alibaba.dingtalk.extension.annotation.Bundle;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;

import taurus.wt;

@Bundle
public class LocationBundleApplication extends BundleApplication {

    public static final String BUNDLE_ID = "5li3ddga";
    /**
     * Null until onApplicationCreate runs. ChatMapPreviewActivity calls through it without a null
     * check.
     */
    private static wt bundleContext;

    public static wt getBundleContext() {
        return bundleContext;
    }

    @Override
    public String getBundleId() {
        return BUNDLE_ID;
    }

    @Override
    public void onApplicationCreate(wt bundleContext) {
        super.onApplicationCreate(bundleContext);
        // Stored before the privacy calls, so it is already set if any of them fails.
        LocationBundleApplication.bundleContext = bundleContext;

        // All three AMap modules receive the same flags, always true, with the same
        // bundleContext.b() argument.
        AMapLocationClient
                .updatePrivacyShow(bundleContext.b(), true, true);
        AMapLocationClient.updatePrivacyAgree(bundleContext.b(), true);
        MapsInitializer.updatePrivacyShow(bundleContext.b(), true, true);
        MapsInitializer.updatePrivacyAgree(bundleContext.b(), true);
        ServiceSettings.updatePrivacyShow(bundleContext.b(), true, true);
        ServiceSettings.updatePrivacyAgree(bundleContext.b(), true);
    }
}
