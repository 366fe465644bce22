/*
 * Debugging of a legacy (NX) mini app's web pages: an app opened with the "webview_debug" start
 * parameter set to "true" (while the web-view debug gray switch is open) gets web-contents debugging
 * turned on when its pages come up, and off again when that app exits.
 */
package com.alibaba.lightapp.runtime.ariver.legacy.nx;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.constant.RuntimeConstants;
import com.alibaba.lightapp.runtime.util.GrayUtil;

public class NXLegacyVConsoleManager {

    private static final NXLegacyVConsoleManager INSTANCE = new NXLegacyVConsoleManager();

    /** The app that turned debugging on, or null. */
    private String mDebugAppId;

    private NXLegacyVConsoleManager() {
    }

    public static NXLegacyVConsoleManager getInstance() {
        return INSTANCE;
    }

    /** enter: a page of app came up; otherwise app exits. */
    public synchronized void handleVConsoleConfig(boolean enter, App app) {
        if (app == null) {
            return;
        }
        if (enter) {
            Bundle params = app.getStartParams();
            if (mDebugAppId == null && params != null && GrayUtil.checkWebviewDebugReleaseOpen()
                    && "true".equals(params.getString(RuntimeConstants.OFFLINE_WEBVIEW_DEBUG))) {
                mDebugAppId = app.getAppId();
                LightAppRuntimeReverseInterface.getInterfaceImpl().toggleWebviewDebug(true);
            }
        } else if (mDebugAppId != null && TextUtils.equals(mDebugAppId, app.getAppId())) {
            mDebugAppId = null;
            LightAppRuntimeReverseInterface.getInterfaceImpl().toggleWebviewDebug(false);
        }
    }
}
