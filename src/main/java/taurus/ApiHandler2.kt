/*
 * Contract for an API handler: name2 gives the API name it serves, and handle processes one
 * request for a bundle, answering through the optional ApiCallback.
 */
package taurus

import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse

interface ApiHandler2 {
    /**
     * Get name string.
     *
     * @return the string
     */
    val name2: String

    /**
     * Handle.
     *
     * @param bundleId the bundle id
     * @param request  the request
     * @param callback the callback
     */
    fun handle(bundleId: String, request: ApiRequest, callback: ApiCallback<ApiResponse>?)
}
