/*
 * Runs the remote permission request for the API names the cache could not answer. It appends the
 * returned JS API entries to the shared results list, reports the list, and then stores those
 * entries in the per-user cache.
 */
package taurus

import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo
import java.lang.ref.WeakReference

internal class AuthCheckTask(private val bundleId: String,
                             private val apiNames: List<String>,
                             private val results: ArrayList<ApiAuthInfo>,
                             private val reference: WeakReference<ApiCallback<List<ApiAuthInfo>>>) : Runnable {
    override fun run() {
        try {
            // The names go in the second argument, the JS API slot, and the native slot is null.
            val res = AuthApiRequester.requestApiAuth(bundleId, apiNames, null)
            if (res.isSuccess) {
                res.data.run {
                    results.addAll(jsApi)
                    reference.get()?.onSuccess(results)
                    OpenApiAuthManager.getInstance().setUserAuthInfos(bundleId, jsApi)
                }
            } else {
                // 校验失败兜底行为
                reference.get()?.onException("3", "check permission failed!")
            }
        } catch (e: Exception) {
            // Failed responses and thrown exceptions both end as code "3". If onSuccess throws,
            // that also lands here, and the cache write is skipped.
            reference.get()?.onException("3", "check permission failed!")
        }
    }
}
