/*
 * Opens a URL string from a light app by dispatching on its kind. An http(s) link replaces the
 * page in the web container. A Taurus web app URI is parsed into an appId or H5 URL plus extra
 * bundle parameters. A Taurus action URI goes to a native ARouter route, but only if isNativeExist
 * confirms it can be served. A DingTalk action URL is handed to RuntimeNavigator, and anything
 * else is logged. isNativeExist first tries to complete a postcard for the stripped path, after a
 * pretreatment check. It then falls back to the IM chat service's degrade processors, asked in
 * descending priority order.
 */
package com.alibaba.taurus.lightapp.nav

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.service.PretreatmentService
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator

import java.util.Collections

import taurus.AppContext2
import taurus.AppResources12
import taurus.ChatRouteProcessor
import taurus.ConfigResolver
import taurus.ImChatService
import taurus.TaurusEnvUtils
import taurus.PostcardCompleter
import taurus.Router
import taurus.ServiceLocator2
import taurus.TaurusLog4
import taurus.TaurusWebContainer

object LightAppNavigator {

    private const val tag = "LightAppNavigator"

    /**
     * App 加载类型
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class AppType {
        companion object {
            var tinyAppType = "1"
            /**
             * offlineType is compared with the "type" query parameter in openWebApp; both values
             * are mutable vars on the companion.
             */
            var offlineType = "2"
        }
    }

    /**
     * 安全跳转
     */
    @JvmStatic
    fun openSafely(context: Context, url: String?) {
        // Any Exception from dispatching or navigation is logged and swallowed, so callers never
        // see a failure.
        try {
            dispatchUrl(context, url)
        } catch (e: Exception) {
            TaurusLog4.logErrorWithThrowable(tag, "openSafely exception", e)
        }
    }

    /**
     * 按 url 类型分发跳转
     */
    private fun dispatchUrl(context: Context, url: String?) {
        // The checks run in order and the first match wins; only the http check guards against
        // null itself, while the later TaurusEnvUtils checks receive the nullable url.
        if (url != null && TaurusEnvUtils.isHttpUrl(url)) {
            TaurusLog4.logVerbose(tag, "http(s) url")
            // If no web container service is registered, the safe call makes this branch do
            // nothing and log nothing beyond the verbose line.
            ServiceLocator2.getService(TaurusWebContainer::class.java)?.replacePageFromContext(context, url)
        } else if (TaurusEnvUtils.isTaurusUri(url)) {
            TaurusLog4.logVerbose(tag, "web app url")
            openWebApp(context, url)
        } else if (TaurusEnvUtils.isTaurusActionUri(url)) {
            TaurusLog4.logVerbose(tag, "native page url")
            // Navigation happens only when the route resolves or a degrade processor accepts it;
            // otherwise the user sees the low-version toast.
            if (isNativeExist(url)) {
                Router.getInstance().build(Uri.parse(url)).navigation()
            } else {
                ToastUtil.show(context, context.getString(AppResources12.StringResources.lightapp_open_link_low_version_tip))
            }
        } else if (TaurusEnvUtils.isDingtalkActionUrl(url)) {
            // The whole URL is passed unchanged under the "url" key for RuntimeNavigator to
            // interpret.
            val bundle = Bundle()
            bundle.putString("url", url)
            RuntimeNavigator.open(context, bundle)
        } else {
            TaurusLog4.logError(tag, "url not match, ignore = $url")
        }
    }

    /**
     * 内嵌应用中跳转内嵌 App
     */
    private fun openWebApp(context: Context, url: String?) {
        if (url.isNullOrEmpty()) {
            TaurusLog4.logError(tag, "openWebApp failed, url is empty")
        } else {
            val uri = Uri.parse(url)
            var appId: String?
            var h5Url: String?
            var offlineH5: Boolean?
            var appType: String?
            val bundle = Bundle()
            // Query values that are null or empty are dropped; getQueryParameter returns the
            // decoded first value of a repeated key. For "?appId=a&type=2&foo=1", the map becomes
            // {appId=a, type=2, foo=1}.
            val bundleMap = HashMap<String, String>(1)
            // 循环取出 query key value 放入 map 中
            uri.queryParameterNames.forEach { queryName ->
                val queryValue = uri.getQueryParameter(queryName)
                queryValue.let {
                    if (!it.isNullOrEmpty()) {
                        bundleMap[queryName] = it
                    }
                }
            }
            // The reserved keys appId, url, offline and type are taken out so that only the
            // remaining parameters are copied into the bundle.
            appId = bundleMap["appId"]
            bundleMap.remove("appId")
            h5Url = bundleMap["url"]
            bundleMap.remove("url")
            // toBoolean yields true only for "true" in any letter case; "1" or "yes" give false.
            offlineH5 = bundleMap["offline"]?.toBoolean()
            bundleMap.remove("offline")
            appType = bundleMap["type"]
            bundleMap.remove("type")
            // Example: appId=a&type=2 gives true, appId=a&offline=TRUE gives true, and type=2
            // without appId gives false, which sends the call down the H5 URL path.
            val isTinyAppOrOfflineH5 = (!TextUtils.isEmpty(appId) && (AppType.offlineType == appType || offlineH5 == true))
            bundleMap.keys.forEach { key ->
                bundle.putString(key, bundleMap[key])
            }
            val webcontainerService = ServiceLocator2.getService(TaurusWebContainer::class.java)
            if (isTinyAppOrOfflineH5) {
                if (appId.isNullOrEmpty() || TextUtils.isEmpty(appId)) {
                    val toastInfo = "isTinyAppOrOfflineH5 = $isTinyAppOrOfflineH5,appId is invalid"
                    ToastUtil.show(context, toastInfo)
                } else {
                    // The app is opened by appId, with the leftover query parameters in the
                    // bundle.
                    webcontainerService?.openPageFromContextWithParams(context, appId, bundle)
                }
            } else {
                // In the non-offline case the "url" parameter must itself be http(s); a missing or
                // other-scheme value is only logged.
                if (TaurusEnvUtils.isHttpUrl(h5Url)) {
                    h5Url?.apply {
                        webcontainerService?.replacePageFromContextWithParams(context, this, bundle)
                    }
                } else {
                    TaurusLog4.logError(tag, "invalid web app url")
                }
            }
        }
    }

    /**
     * 校验路由是否存在
     */
    fun isNativeExist(url: String?): Boolean {
        // Null or empty input is rejected before any parsing.
        if (url == null || TextUtils.isEmpty(url)) {
            TaurusLog4.logError(tag, "isNativeExist url is null")
            return false
        }
        // The stripped path is "" for non-action URIs or URIs without a path, and both of these
        // end as false here.
        val pathUrl = stripActionPrefix(url)
        if (TextUtils.isEmpty(pathUrl)) {
            TaurusLog4.logError(tag, "pathUrl is null")
            return false
        }

        // 是否可导航
        val isNavigable = isPostcardNavigable(Router.getInstance().buildPath(pathUrl))
        if (isNavigable) {
            return true
        }

        // 是否可降级处理
        return canDegradeHandle(Router.getInstance().build(Uri.parse(url)))
    }

    private fun isPostcardNavigable(postCard: Postcard?): Boolean {
        if (postCard == null) {
            return false
        }

        // A registered PretreatmentService can veto the route; when none is registered, the check
        // is skipped.
        val pretreatmentService = Router.getInstance().getProvider(PretreatmentService::class.java)
        if (pretreatmentService != null) {
            val shouldContinue = pretreatmentService.onPretreatment(AppContext2.getAppContext(), postCard)
            if (!shouldContinue) {
                return false
            }
        }

        return try {
            //only do building but no real navigation
            PostcardCompleter.complete(postCard)
            true
        } catch (e: Exception) {
            // PostcardCompleter.complete throws when the path has no route; this is logged with
            // the path and reported as not navigable.
            TaurusLog4.logErrorWithThrowable(tag, "not found ${postCard.path}", e)
            false
        }
    }

    /**
     * 去掉路径中的 action 前缀
     */
    private fun stripActionPrefix(url: String?): String {
        return if (!TaurusEnvUtils.isTaurusActionUri(url)) {
            ""
        } else {
            val uri = Uri.parse(url)
            if (TextUtils.isEmpty(uri.path)) {
                ""
            } else {
                // The pattern comes from a configured string resource, and only its first match in
                // the URI path is removed; the !! relies on the isEmpty check just above.
                ConfigResolver.getString(AppResources12.StringResources.taurus_path_action).toRegex().replaceFirst(uri.path!!, "")
            }
        }
    }

    private fun canDegradeHandle(postCard: Postcard?): Boolean {
        if (postCard == null) {
            TaurusLog4.logError(tag, "isDegradeProcessorsCanHandle postcard is null")
            return false
        }

        // This catches Throwable, which is wider than the Exception caught elsewhere, so any error
        // raised by a processor counts as "cannot handle".
        return try {
            val processList = getDegradeProcessors()
            // The first processor that returns true ends the search through a non-local return;
            // null processors and false answers are skipped.
            processList?.forEach { processor ->
                if (processor?.match(AppContext2.getAppContext(), postCard) == true) {
                    TaurusLog4.logVerbose(tag, "degradeProcessorsCanHandle url = ${postCard.path}")
                    return true
                }
            }

            false
        } catch (e: Throwable) {
            TaurusLog4.logErrorWithThrowable(tag, "isDegradeProcessorsCanHandle", e)
            false
        }
    }

    /**
     * Returns null when the IM chat service or its model list is missing; otherwise it returns a
     * sorted copy, so the service's own list is left in its order. Priorities 1, 5, 3 come out as
     * 5, 3, 1.
     */
    private fun getDegradeProcessors(): List<ChatRouteProcessor>? {
        val pluginService = ServiceLocator2.getService(ImChatService::class.java)
        if (pluginService != null) {
            val processList = pluginService.getModels(ChatRouteProcessor::class.java)
            if (processList != null) {
                val sortedList = ArrayList(processList)
                // 按照优先级从高到低排序
                Collections.sort(sortedList) { o1, o2 -> o2.priority() - o1.priority() }
                return sortedList
            }
        }
        return null
    }
}
