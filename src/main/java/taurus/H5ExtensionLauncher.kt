/*
 * Opens H5 and mobile H5 extensions by building a URL from the launch parameters and handing it to
 * the web container, which replaces the current page. buildUrl either takes the explicit url entry
 * or joins host and uri, then appends the context params as query parameters, but only for http(s)
 * addresses. The callback reports success even when no page is opened, and reports code "-1" only
 * when an exception is thrown.
 */
package taurus

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.extension.dynamic.model.ContextParam
import java.io.UnsupportedEncodingException

@RegisterPlugin("taurus_h5_extension_launcher")
open class H5ExtensionLauncher : ExtensionLauncher {
    override fun supports(extensionType: String): Boolean {
        return ExtensionTypes.TYPE_H5 == extensionType
                || ExtensionTypes.TYPE_MOBILE_H5 == extensionType
    }

    override fun launch(context: Context, launchParams: Map<String, String>, param: ContextParam?, callback: ApiCallback<JSONObject>?) {
        try {
            val container: TaurusWebContainer? = ServiceLocator2.getService(TaurusWebContainer::class.java)
            val url: String = buildUrl(launchParams, param?.params)
            if (container != null
                    && !TextUtils.isEmpty(url)
                    && (url.startsWith("https") || url.startsWith("http"))) {
                container.replacePageFromContext(context, url)
            }
            callback?.onSuccess(JSONObject(emptyMap<String, Any>()))
        } catch (e: Exception) {
            callback?.onException("-1", "launch h5 extension failed!")
        }
    }

    /**
     * android处理，逻辑：
     * 如果url字段存在，直接以该字段为准
     * 如果url字段不存在或者为空，使用host/uri拼接，无host时，返回空字符串
     * 仅对http(s)地址追加参数
     */
    private fun buildUrl(launchParams: Map<String, String>, params: Map<String, String>?): String {
        // A missing url key and an empty url value are handled the same way: both fall back to
        // host plus uri.
        var url: String = launchParams[LauncherKeys.KEY_URL] ?: ""

        if (TextUtils.isEmpty(url)) {
            val host: String = launchParams[LauncherKeys.KEY_HOST] ?: ""
            var uri: String = launchParams[LauncherKeys.KEY_URI] ?: ""

            if (TextUtils.isEmpty(host)) {
                return ""
            }

            var realHost: String = host

            if (host.endsWith("/")) {
                realHost = host.substring(0, host.length - 1)
            }

            if (uri.startsWith("/")) {
                uri = uri.substring(1, uri.length)
            }

            url = "${realHost}/${uri}"
        }

        // Without context params the URL is returned as built, even if it is not http.
        if (params == null || params.isEmpty()) {
            return url
        }

        if (!url.startsWith("https") && !url.startsWith("http")) {
            return url
        }

        val uriBuilder = Uri.parse(url).buildUpon()
        params.forEach { (k, v) ->
            try {
                uriBuilder.appendQueryParameter(k, v)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }

        ExtensionLogger2.info(LauncherKeys.TAG, "newUri: ${uriBuilder}")
        return uriBuilder.toString()
    }

    interface LauncherKeys {

        companion object {
            const val TAG = "H5ExtensionLauncher"
            const val KEY_URL = "url"
            const val KEY_URI = "uri"
            const val KEY_HOST = "host"
        }
    }
}
