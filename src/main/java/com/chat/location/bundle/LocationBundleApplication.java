/*
 * Bundle entry point. On creation it keeps the BundleHandle it receives in a static field, which
 * other classes read through getBundleContext. It then passes privacy show and agree flags to the AMap
 * location, map and service modules.
 */
package com.chat.location.bundle;

import com.alibaba.android.dingtalk.bundle.BundleApplication;
import com.alibaba.dingtalk.extension.annotation.Bundle;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;

import taurus.BundleHandle;

@Bundle
public class LocationBundleApplication extends BundleApplication {

    public static final String BUNDLE_ID = "5li3ddga";
    /**
     * Null until onApplicationCreate runs. ChatMapPreviewActivity calls through it without a null
     * check.
     */
    private static BundleHandle bundleContext;

    public static BundleHandle getBundleContext() {
        return bundleContext;
    }

    @Override
    public String getBundleId() {
        return BUNDLE_ID;
    }

    @Override
    public void onApplicationCreate(BundleHandle bundleContext) {
        super.onApplicationCreate(bundleContext);
        // Stored before the privacy calls, so it is already set if any of them fails.
        LocationBundleApplication.bundleContext = bundleContext;

        // All three AMap modules receive the same flags, always true, with the same
        // bundleContext.getContext() argument.
        AMapLocationClient
                .updatePrivacyShow(bundleContext.getContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(bundleContext.getContext(), true);
        MapsInitializer.updatePrivacyShow(bundleContext.getContext(), true, true);
        MapsInitializer.updatePrivacyAgree(bundleContext.getContext(), true);
        ServiceSettings.updatePrivacyShow(bundleContext.getContext(), true, true);
        ServiceSettings.updatePrivacyAgree(bundleContext.getContext(), true);
    }
}
