/*
 * Reads remote feature switches for document features and bundles small helpers around them. The
 * config readers get a ConfigService from ServiceLocator2 and try the tenant_config namespace
 * first. For Boolean and String values they fall back to app_config when the tenant value is
 * empty, and they return the caller's default when no service exists. Other helpers sync cookies
 * into the WebView cookie store, run an edit-check script inside either of two WebView types, and
 * map operation codes 214, 215 and 216 to strings. checkScript is shared state: each checkFileEdit
 * call replaces it with the remote value, using the current script as the default.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebView
import com.alibaba.taurus.config.ConfigService
import java.net.HttpCookie

/**
 * 文档相关开关
 *
 */
object DocumentSwitch {

    // 检测文档是否编辑的 js
    var checkScript: String = "function sendToIframe(eventName,data){var iframe=document.querySelector('#office-iframe');const sendData=JSON.stringify({eventName:eventName,data:data});iframe.contentWindow.postMessage(sendData,'*')}function isModified(){return document.querySelector('#office-iframe').contentWindow.woapi_ismodified()}document.domain=document.domain.split('.').slice(-2).join('.');var isModified=isModified();if(isModified){sendToIframe('web_save_version')}isModified;"

    /**
     * 同步 cookie
     * @param context 上下文
     * @param url cookie 的 domain
     * @param cookies cookie 列表
     */
    fun syncCookies(context: Context, url: String, cookies: List<HttpCookie>, clearSession: Boolean = true) {
        // CookieSyncManager.getInstance below throws unless createInstance has already run, so
        // this call must come first even though the manager is only used for the final sync.
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (clearSession) {
            // Session cookies are dropped before the new ones are written, so with clearSession
            // true the given list replaces earlier session cookies instead of adding to them.
            cookieManager.removeSessionCookies(null)
        }
        for (cookie in cookies) {
            // Only "name=value" is written; the domain, path and expiry carried by each HttpCookie
            // are ignored, so every cookie is scoped to url and has no expiry.
            cookieManager.setCookie(url, cookie.name + "=" + cookie.value)
        }
        CookieSyncManager.getInstance().sync()
    }

    /**
     * 获取 Boolean 类型的远程配置
     *
     * @param key          配置 key
     * @param defaultValue 默认值
     * @return 配置值
     */
    fun getBooleanConfig(key: String, defaultValue: Boolean = false): Boolean {
        val configService = ServiceLocator2.get(ConfigService::class.java)
        var value = defaultValue
        if (configService != null) {
            // The tenant value is read with an empty default, so an empty result means the tenant
            // has no value and triggers the app_config lookup.
            var valueString = configService.getStringForKey("tenant_config", key, "")
            CloudDocumentsLogger.logDebug(DocSwitchKeys.TAG, "valueConfig tenant $key = $valueString")
            if (TextUtils.isEmpty(valueString)) {
                // The app lookup's default is the caller's default as text, so a key missing from
                // both namespaces still parses back to defaultValue.
                valueString = configService.getStringForKey("app_config", key, defaultValue.toString())
                CloudDocumentsLogger.logDebug(DocSwitchKeys.TAG, "valueConfig app $key = $valueString")
            }
            try {
                // String.toBoolean is true only for "true" in any letter case; "TRUE" gives true,
                // while "1" or "yes" give false rather than the default.
                value = valueString.toBoolean()
            } catch (ex: Exception) {
                CloudDocumentsLogger.logException(DocSwitchKeys.TAG, "getBooleanRemoteConfig exception", ex)
            }
        }
        return value
    }

    /**
     * 获取 String 类型的远程配置
     *
     * @param key          配置的 key
     * @param defaultValue 配置的默认值
     * @return 配置的 key 对应的 value
     */
    fun getStringConfig(key: String, defaultValue: String): String {
        var value = defaultValue
        val configService = ServiceLocator2.get(ConfigService::class.java)
        if (configService != null) {
            var valueString = configService.getStringForKey("tenant_config", key, "")
            CloudDocumentsLogger.logDebug(DocSwitchKeys.TAG, "valueConfig tenant $key = $valueString")
            if (TextUtils.isEmpty(valueString)) {
                valueString = configService.getStringForKey("app_config", key, defaultValue)
                CloudDocumentsLogger.logDebug(DocSwitchKeys.TAG, "valueConfig app $key = $valueString")
            }
            // An empty app value also keeps defaultValue, so the result is empty only when
            // defaultValue is.
            if (!TextUtils.isEmpty(valueString)) {
                value = valueString
            }
        }
        return value
    }

    /**
     * 获取 Double 类型的远程配置
     *
     * @param key          配置的 key
     * @param defaultValue 配置的默认值
     * @return 配置的 key 对应的 value
     */
    fun getDoubleConfig(key: String, defaultValue: Double = 0.0): Double {
        val configService = ServiceLocator2.get(ConfigService::class.java)
        var result = defaultValue
        if (configService != null) {
            // Only tenant_config is read here, with no app_config fallback; the default goes in as
            // text, e.g. 0.0 becomes "0.0" and parses back to 0.0.
            val valueString = configService.getStringForKey("tenant_config", key, defaultValue.toString())
            CloudDocumentsLogger.logDebug(DocSwitchKeys.TAG, "valueConfig $key = $valueString")
            if (!TextUtils.isEmpty(valueString)) {
                try {
                    // A non-numeric value such as "abc" throws NumberFormatException, which is
                    // logged and leaves result at defaultValue.
                    result = valueString.toDouble()
                } catch (ex: Exception) {
                    CloudDocumentsLogger.logException(DocSwitchKeys.TAG, "getIntRemoteConfig exception", ex)
                }
            }
        }
        return result
    }

    /**
     * 获取上传文件和下载文件进度通知间隔时间
     */
    fun getProgressIntervalMs(): Long {
        // The config value is in seconds and may be fractional.
        val seconds = getDoubleConfig("doc_progress_interval")
        // Example: 1.5 gives 1500 ms; 0, a negative number, an unset key or an unparsable value
        // all end at 0.0 or below and fall back to 3000 ms.
        return if (seconds > 0) {
            (seconds * 1000).toLong()
        } else {
            3000L // 默认数据
        }
    }

    /**
     * 是否使用系统 WebView
     */
    fun getUseSystemWebView(defaultValue: Boolean = false): Boolean {
        val configService = ServiceLocator2.get(ConfigService::class.java)
        var value = defaultValue
        if (configService != null) {
            // The user_config value only serves as the default for the lookup below.
            val valueString = configService.getStringForKey("user_config", "useSystemWebView", defaultValue.toString())
            CloudDocumentsLogger.logDebug(DocSwitchKeys.TAG, "valueConfig useSystemWebView = $valueString")
            // useSystemWebView_common overrides the user_config value, which matters only when
            // that key yields its default.
            value = configService.getBooleanValue("useSystemWebView_common", valueString.toBoolean())
            CloudDocumentsLogger.logDebug(DocSwitchKeys.TAG, "gray value useSystemWebView = $value")
        }
        return value
    }

    /**
     * 当前用户是否命中 useSystemWebView_user 名单（"*" 表示所有用户）
     */
    fun shouldUseUCWebViewForUser(): Boolean {
        try {
            val cs = ServiceLocator2.get(ConfigService::class.java)
            if (cs != null) {
                // The value is either "*" for every user or a comma-separated list of user IDs;
                // empty or missing means no user matches.
                val useUCWebViewUserIds = cs.getStringForKey("app_config", "useSystemWebView_user", "")
                CloudDocumentsLogger.logDebug(DocSwitchKeys.TAG, "valueConfig useSystemWebView user = $useUCWebViewUserIds")
                if (!TextUtils.isEmpty(useUCWebViewUserIds)) {
                    if ("*" == useUCWebViewUserIds) {
                        return true
                    }
                    // Split pieces are not trimmed, so "a, b" yields " b", which does not equal
                    // the ID "b".
                    val useUCWebViewCui = useUCWebViewUserIds.split(",")
                    for (userId in useUCWebViewCui) {
                        val loginManager = LoginManager.getInstance()
                        if (userId == loginManager.getUserId()) {
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, including one in the login lookup, is logged and the method returns
            // false.
            CloudDocumentsLogger.logError(DocSwitchKeys.TAG, "getUseUCWebViewSwitchForUser exception")
        }
        return false
    }

    fun isLargeFile(fileSize: String): Boolean {
        // An empty or non-numeric size parses to 0, which is never large.
        val size = parseLongConfig(fileSize, 0)
        var largeFile: Boolean = false
        // The threshold 209715200 equals 200 × 1024 × 1024; a size exactly at it is not large, and
        // one unit more is.
        if (size > 209715200) {
            largeFile = true
        }
        return largeFile
    }

    private fun parseLongConfig(value: String, defaultValue: Long): Long {
        var parsedValue = defaultValue
        if (!TextUtils.isEmpty(value)) {
            try {
                parsedValue = value.toLong()
            } catch (ex: Exception) {
                CloudDocumentsLogger.logException("Utils", "", ex)
            }
        }
        return parsedValue
    }

    /**
     * Activity 是否活跃
     */
    fun isActivityAlive(activity: Activity?): Boolean {
        // Null, finishing and destroyed activities all count as not alive.
        val isAlive = activity != null && !activity.isFinishing && !activity.isDestroyed
        return isAlive
    }

    /**
     * 打开推荐 app 打开文件
     */
    fun openApp(activity: Activity?, fileName: String?, packageName: String?) {
        // Without an activity, a file name or a package name the call returns silently; otherwise
        // the MIME type resolved from fileName and the localized not-found text go to AppLauncher.
        if (activity == null || fileName == null || TextUtils.isEmpty(packageName)) {
            return
        }
        val mimeType = FileTypeHelper.resolveFileType(fileName, "")
        AppLauncher.launch(activity, packageName!!, mimeType, activity.resources.getString(CDocumentsResources.string.cdocument_open_app_not_found))
    }

    /**
     * 检测文件是否编辑过
     * @param webView webview
     * @param resultCallback 回调
     */
    fun checkFileEdit(webView: View?, resultCallback: ValueCallback<String>?) {
        CloudDocumentsLogger.logVerbose("checkFileEdit", "start checkFileEdit")
        // The remote doc_check_script wins, and the field is overwritten with the result. Because
        // the current value is the default, a script fetched once stays in use even when later
        // lookups find nothing.
        checkScript = getStringConfig("doc_check_script", checkScript)
        if (webView is WebView) {
            try {
                // The built-in script first sets document.domain to its last two labels, e.g.
                // a.b.c becomes b.c, which relaxes same-origin checks. It then asks the
                // #office-iframe frame through woapi_ismodified whether the document changed,
                // posts web_save_version to that frame if it did, and evaluates to that flag,
                // which reaches resultCallback as a string.
                webView.evaluateJavascript("javascript:$checkScript", WebViewResultCallback(resultCallback))
            } catch (e: Exception) {
                CloudDocumentsLogger.logException("checkFileEdit", "webview evaluateJavascript exception", e)
                // A failed evaluation reports "false", the same text the script yields for an
                // unchanged document.
                resultCallback?.onReceiveValue("false")
            }
        } else if (webView is com.uc.webview.export.WebView) {
            try {
                // This is the same flow for the second WebView type, which needs its own callback
                // wrapper class.
                webView.evaluateJavascript("javascript:$checkScript", UcWebViewResultCallback(resultCallback))
            } catch (e: Exception) {
                CloudDocumentsLogger.logException("checkFileEdit", "uc webview evaluateJavascript exception", e)
                resultCallback?.onReceiveValue("false")
            }
        } else {
            // Any other view, including null, cannot run the script and reports "true" without any
            // check.
            resultCallback?.onReceiveValue("true")
        }
    }

    // webview 回调处理
    private class WebViewResultCallback(private val resultCallback: ValueCallback<String>?) : ValueCallback<String>{

        /**
         * Logs the raw JSON-encoded result and then forwards it unchanged; with a null callback
         * the result is dropped.
         */
        override fun onReceiveValue(value: String?) {
            CloudDocumentsLogger.logVerbose("checkFileEdit", "webview value = $value")
            resultCallback?.onReceiveValue(value)
        }
    }

    // uc webview 回调处理
    private class UcWebViewResultCallback(private val resultCallback: ValueCallback<String>?) : ValueCallback<String>{

        /**
         * Same forwarding as WebViewResultCallback, with its own log text so the two WebView types
         * can be told apart.
         */
        override fun onReceiveValue(value: String?) {
            CloudDocumentsLogger.logVerbose("checkFileEdit", "uc webview value = $value")
            resultCallback?.onReceiveValue(value)
        }
    }

    /**
     * 获取下载类型的 i18n 名称
     */
    fun getDownloadTypeName(type: Int): String {
        // Codes 215 and 216 map to the video string, 214 to the image string, and every other code
        // to the file string; the three methods below use the same split.
        return when (type) {
            215, 216 -> AppContext2.getAppContext().getString(CDocumentsResources.string.user_operator_type_video_download)
            214 -> AppContext2.getAppContext().getString(CDocumentsResources.string.user_operator_type_image_download)
            else -> AppContext2.getAppContext().getString(CDocumentsResources.string.user_operator_type_file_download)
        }
    }

    /**
     * 获取预览类型的 i18n 名称
     */
    fun getPreviewTypeName(type: Int): String {
        return when (type) {
            215, 216 -> AppContext2.getAppContext().getString(CDocumentsResources.string.user_operator_type_video_preview)
            214 -> AppContext2.getAppContext().getString(CDocumentsResources.string.user_operator_type_image_preview)
            else -> AppContext2.getAppContext().getString(CDocumentsResources.string.user_operator_type_file_preview)
        }
    }

    /**
     * 获取下载类型的日志名称
     */
    fun getDownloadLogName(type: Int): String {
        return when (type) {
            215, 216 -> AppContext2.getAppContext().getString(CDocumentsResources.string.user_operator_log_download_video)
            214 -> AppContext2.getAppContext().getString(CDocumentsResources.string.user_operator_log_download_image)
            else -> AppContext2.getAppContext().getString(CDocumentsResources.string.user_operator_log_download_file)
        }
    }

    /**
     * 获取预览类型的日志名称
     */
    fun getPreviewLogName(type: Int): String {
        return when (type) {
            215, 216 -> AppContext2.getAppContext().getString(CDocumentsResources.string.user_operator_log_preview_video)
            214 -> AppContext2.getAppContext().getString(CDocumentsResources.string.user_operator_log_preview_image)
            else -> AppContext2.getAppContext().getString(CDocumentsResources.string.user_operator_log_preview_file)
        }
    }

    /**
     * 获取下载类型的文件类型名称
     */
    fun getFileTypeName(type: Int): String {
        return when (type) {
            // Same code split as the string lookups, but it returns fixed, untranslated names
            // instead of resources.
            215, 216 -> "video"
            214      -> "image"
            else -> "file"
        }
    }
}
