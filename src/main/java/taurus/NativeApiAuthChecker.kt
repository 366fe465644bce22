/*
 * Registered plugin that answers native API permission queries with the same flow as the JS API
 * checker. It checks the per-bundle cache instead and uses NativeAuthCheckTask for the remote
 * step. initialize adds a bundle id interceptor to the network client and starts loading plugin
 * keys off the calling thread.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import java.lang.ref.WeakReference

@RegisterPlugin("native_open_api_auth_handler")
open class NativeApiAuthChecker: ApiAuthProvider {

    override fun initialize() {
        // If no NetworkClient is registered, the interceptor is skipped without error.
        ServiceLocator2.get(NetworkClient::class.java)?.addInterceptor(BundleIdRequestInterceptor())
        ThreadPool.getInstance().getExecutor().execute(InitTask)
    }

    override fun queryAuthInfo(bundleId: String, apiNames: List<String>, callback: ApiCallback<List<ApiAuthInfo>>) {
        // 没有配置的JsApi默认为有权限
        val needCheck = OpenApiAuthManager.getInstance().filterApis(apiNames)
        if (needCheck.isNullOrEmpty()) {
            callback.onSuccess(buildAuthInfos(apiNames, true))
            return
        }

        if (TextUtils.isEmpty(bundleId)) {
            callback.onException("2", "bundleId is empty!")
            return
        }
        val results = arrayListOf<ApiAuthInfo>()
        // 默认有权限
        results.addAll(buildAuthInfos(apiNames.filter{ !needCheck.contains(it)}, true))
        // These are the cached per-bundle answers for the names that need checking. Any name
        // absent from this list is fetched remotely.
        results.addAll(OpenApiAuthManager.getInstance().getBundleAuthInfos(bundleId, needCheck))
        val missedApis = apiNames.filter { !results.any { apiAuthInfo -> it == apiAuthInfo.name } }
        if (missedApis.isEmpty()) {
            callback.onSuccess(results)
        } else {
            val weakCallback = WeakReference(callback)
            // 二次校验
            ThreadPool.getInstance().getExecutor().execute(NativeAuthCheckTask(bundleId, missedApis, results, weakCallback))
        }
    }

    private fun buildAuthInfos(list: List<String>, validateResult: Boolean): List<ApiAuthInfo> {
        val authInfos = arrayListOf<ApiAuthInfo>()
        for (item in list) {
            val info = ApiAuthInfo()
            info.name = item
            info.validateResult = validateResult
            authInfos.add(info)
        }
        return authInfos
    }

}
