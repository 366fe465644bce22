/*
 * The light-app service (LightAppService2) of the light apps, as WebActivator registers it for the
 * "/startapp" and open_tiny_app links: openApp opens the mini-app that the link's appId names through
 * the runtime's navigator (the client's open_mini_app link, so the mini-app container takes it), with
 * the link's other parameters (page, query, debug source ...) as that link's parameters. It keeps
 * the host tiny apps are served from, as the debug tools set it.
 */
package com.alibaba.taurus.lightapp

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator

import taurus.ActivityUtils
import taurus.AppContext2
import taurus.LightAppService2

class LightAppServiceImpl : LightAppService2 {

    @Volatile
    private var tinyHost: String? = null

    /** Opens nothing when the link names no app; without a context the top page (or the app) opens it. */
    override fun openApp(context: Context?, uri: Uri?, extraData: Bundle?) {
        val appId = uri?.getQueryParameter("appId")
        if (TextUtils.isEmpty(appId)) {
            return
        }
        val builder = Uri.parse(MiniappRuntime.getInstance().wrapperPersonalOpenUrlByMiniAppId(appId)).buildUpon()
        extraData?.keySet()?.forEach { key ->
            val value = extraData.getString(key)
            if (value != null) {
                builder.appendQueryParameter(key, value)
            }
        }
        val params = Bundle()
        params.putString("url", builder.build().toString())
        val from = context ?: ActivityUtils.getTopActivity() ?: AppContext2.getContext() ?: return
        RuntimeNavigator.open(from, params)
    }

    override fun setTinyHost(tinyHost: String?) {
        this.tinyHost = tinyHost
    }
}
