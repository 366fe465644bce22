/*
 * Opens a mini app given by a versioned package url (RuntimeNavigatorUtil.enableRuntimeNavigator2:
 * pVersion and packageType, e.g. a debug or trial package): the bundle's "url" goes to
 * MiniappRuntime.handleMiniAppUrl, and when the mini app cannot be opened the web page is opened
 * instead, with the runtime's fallback url when it gives one.
 */
package com.alibaba.lightapp.runtime.nav;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

public class RuntimeNavigator2 {
    private static final String TAG = "RuntimeNavigator2";

    private RuntimeNavigator2() {
    }

    public static void open(final Context context, final Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        String url = bundle.getString("url");
        MiniLogger.traceTask(TAG, "open", url);
        MiniappRuntime.getInstance().handleMiniAppUrl(context, url, bundle, new MiniappRuntime.HandleMiniAppCallback() {
            @Override
            public void openMiniResult(MiniappRuntime.OpenMiniResult result) {
                if (result != null && result.openStatus == 200) {
                    return;
                }
                if (result != null && !TextUtils.isEmpty(result.fallbackUrl)) {
                    bundle.putString("url", result.fallbackUrl);
                }
                RuntimeNavigatorUtil.openWebPage(context, bundle);
            }
        });
    }
}
