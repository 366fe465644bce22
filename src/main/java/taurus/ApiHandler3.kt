/*
 * Contract for a named API: getApiName returns its name, and handleRequest serves a request and
 * reports through a nullable callback.
 */
package taurus

import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse

interface ApiHandler3 {
    /**
     * 接口名称
     */
    fun getApiName(): String

    /**
     * 执行请求
     */
    fun handleRequest(bundleId: String, request: ApiRequest, callback: ApiCallback<ApiResponse>?)
}
