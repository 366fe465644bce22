/*
 * The mini-app container's hook for the end of the web (UC) core start-up (Core hands it the
 * "UC ready" event): the core is recorded as usable, and the mini-app framework package (AppX) is
 * prepared ahead of the first mini app.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBundleManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import dingtalk.alipay.mobile.nebula.provider.H5UcInitCallbackProvider;

public class MiniAppUcInitCallbackProviderImpl extends H5UcInitCallbackProvider {

    private static final String TAG = "MiniAppUcInitCallbackProviderImpl";

    /** The app id of the mini-app framework package (AppX). */
    public static final String APPX_APP_ID = "5000000000438374";

    private static volatile boolean sUcReady;

    public static boolean isUcReady() {
        return sUcReady;
    }

    @Override
    public void onInitUcSuccess() {
        sUcReady = true;
        MiniLogger.traceApp(TAG, "uc core ready");
    }

    @Override
    public void preLoadAppX() {
        MiniAppBundleManager.getInstance().prepareTargetApp(APPX_APP_ID, null, false, false, 0, null, null);
    }
}
