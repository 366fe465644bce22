/*
 * What a bundle (a business module built into the app) gets from the host at start-up: the host
 * application, its bundle id, service lookup scoped to that id, and the extension API calls.
 * ExtensionContext is the host's implementation; BundleManager creates one per bundle id and scopes
 * its service lookups (cache, permissions). A handle the BundleManager does not know gets its
 * services straight from the host's plugin store.
 */
package taurus

import android.app.Application
import android.content.res.Resources
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.android.dingtalk.extension.service.IService
import com.alibaba.android.dingtalk.extension.service.OpenService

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

    open fun <T : IService> getService(clazz: Class<T>): T? = createService(id, clazz)

    /** Without an API service the call is answered with error 1003 (no handler). */
    open fun invokeApiAsync(request: ApiRequest, callback: ApiCallback<ApiResponse>) {
        callback.onException("1003", "NativeApiService null.")
    }

    open fun invokeApi(request: ApiRequest): ApiResponse {
        return ApiResponse(ApiResponse.Type.ERROR, 1003)
    }

    companion object {
        /**
         * Builds a service through the app's plugin store (the classes registered under
         * @RegisterPlugin); null when none is registered for the type. An OpenService learns the
         * id of the bundle it serves (empty for the host) before init runs.
         */
        @JvmStatic
        fun <T : IService> createService(bundleId: String, serviceClass: Class<T>): T? {
            val service = KeyValueStore2.getInstance()?.getService(serviceClass) ?: return null
            if (service is OpenService) {
                service.setBundleId(bundleId)
                service.init()
            }
            return service
        }
    }
}
