/*
 * What a bundle (a business module built into the app) gets from the host at start-up: the host
 * application, its bundle id, service lookup scoped to that id, and the extension API calls.
 * ExtensionContext is the host's implementation; BundleManager creates one per bundle id.
 */
package taurus

import android.app.Application
import android.content.res.Resources
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.android.dingtalk.extension.service.IService

open class BundleHandle(
    val context: Application,
    val id: String
) {
    val bundleId: String
        get() = id

    fun getApplication(): Application = context

    /** The host app's context, for the host's strings and resources. */
    fun getHostContext(): Application = context

    fun getResources(): Resources = context.resources

    open fun <T : IService> getService(clazz: Class<T>): T? {
        return BundleManager.instance.getService(id, clazz)
    }

    /** Without an API service the call is answered with error 1003 (no handler). */
    open fun invokeApiAsync(request: ApiRequest, callback: ApiCallback<ApiResponse>) {
        callback.onException("1003", "NativeApiService null.")
    }

    open fun invokeApi(request: ApiRequest): ApiResponse {
        return ApiResponse(ApiResponse.Type.ERROR, 1003)
    }
}
