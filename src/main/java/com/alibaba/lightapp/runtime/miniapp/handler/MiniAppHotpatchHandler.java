/*
 * Mini-app hot patches: handleAction is run beside the registration preload (after the inside
 * framework starts, or when the long link connects). Where the patch list comes from (RPC, config
 * key) and how a patch is applied are not in the tree, so it finds no patch and only records the
 * run in the mini-app trace.
 */
package com.alibaba.lightapp.runtime.miniapp.handler;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

public class MiniAppHotpatchHandler {
    private static final String TAG = "MiniAppHotpatchHandler";
    private static final MiniAppHotpatchHandler sInstance = new MiniAppHotpatchHandler();

    private MiniAppHotpatchHandler() {
    }

    public static MiniAppHotpatchHandler getInstance() {
        return sInstance;
    }

    public void handleAction() {
        MiniLogger.traceApp(TAG, "handleAction: no hot-patch source");
    }
}
