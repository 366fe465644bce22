/*
 * Overrides the runtime's common web view navigation to open the bundle's "url" through
 * LightAppNavigator, using the application context when no context is passed.
 */
package com.alibaba.taurus.lightapp

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl
import com.alibaba.taurus.lightapp.nav.LightAppNavigator

import taurus.DinggovAppContext
import taurus.TaurusLog

class TaurusLightAppInterfaceImpl : LightAppRuntimeReverseInterfaceImpl() {
    override fun navToCommonWebView(context: Context?, params: Bundle?) {
        val url = params?.getString("url")
        // A missing or empty url is logged, and no navigation happens.
        if (url == null || TextUtils.isEmpty(url)) {
            TaurusLog.logError("TaurusLightAppInterfaceImpl", "navToCommonWebView url is null")
            return
        }
        val ctx = context ?: DinggovAppContext.getApplication()
        LightAppNavigator.openSafely(ctx, url)
    }
}
