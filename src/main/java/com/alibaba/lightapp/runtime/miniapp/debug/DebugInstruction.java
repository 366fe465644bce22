/*
 * Debug instructions of the mini-app runtime. clearMiniApp (the host's reverse interface) clears a
 * mini app's local package through handleClearApp: its install state and downloaded package are
 * dropped from the Ariver resource store, so the next start fetches it again. handle(url) is asked
 * first by RuntimeNavigator whether a navigation url is a debug instruction; the instruction url
 * format is not named anywhere in this tree, so no url is taken as one. isAppxUpdateDisabled tells the
 * package query to leave the appx framework out; nothing in this tree turns that switch on.
 */
package com.alibaba.lightapp.runtime.miniapp.debug;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;

public class DebugInstruction {
    private static final String TAG = "DebugInstruction";

    private DebugInstruction() {
    }

    public static boolean handle(String url) {
        return false;
    }

    public static boolean isAppxUpdateDisabled() {
        return false;
    }

    public static void handleClearApp(String appId, String flag, boolean isVersion, String env) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        if (resourceManager == null) {
            MiniLogger.traceDebug(TAG, "handleClearApp no resource manager " + appId);
            return;
        }
        AppModel appModel = AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId));
        if (appModel != null) {
            resourceManager.deleteDownloadPackage(appModel);
        }
        resourceManager.deleteInstallStatus(appId);
        MiniLogger.traceDebug(TAG, "handleClearApp " + appId + " flag=" + flag + " isVersion=" + isVersion + " env=" + env);
    }
}
