/*
 * Decides whether a mini-app may appear on the pull-down screen. A registered
 * PullWhiteListHelperPlugin decides on its own. Otherwise an app qualifies if its launch params
 * hold a startapp-style ddOriginUrl, or if its stored app info marks onPullScreen as YES.
 */
package com.alibaba.lightapp.runtime.pull

import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.resource.api.models.AppInfoQuery
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils
import com.alibaba.lightapp.runtime.module.ModuleProxy
import com.alibaba.lightapp.runtime.module.plugin.runtime.PullWhiteListHelperPlugin
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage

class PullWhiteListHelper {

    companion object {
        /**
         * A null app or an empty appId gives false before any lookup.
         */
        @JvmStatic
        fun inWhite(app: App?): Boolean {
            (app != null
                    && !app.appId.isNullOrEmpty()) || return false
            return inWhite(app.appId)
        }

        @JvmStatic
        fun inWhite(appId: String?): Boolean {
            // When the plugin exists, its answer is returned and the checks below are skipped.
            ModuleProxy.get(PullWhiteListHelperPlugin::class.java)?.apply {
                return inWhite(appId)
            }
            appId.isNullOrEmpty() && return false
            TheOneAppUtils.getAllAppModel(appId as String?)?.containerInfo?.launchParams?.getString("ddOriginUrl")?.apply {
                if(startsWith("dingtalk://platformapi/startapp?")){
                    return true
                }
            }
            // The comparison ignores case, so "yes" also passes. A missing value gives false.
            return "YES".equals(AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId))?.extendInfos?.getString("onPullScreen"), true)
        }
    }

}
