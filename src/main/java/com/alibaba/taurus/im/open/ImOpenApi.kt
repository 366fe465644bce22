/*
 * Routes IM open-API calls to per-method handlers. init fills a name-to-handler map and registers
 * every name with addApi. process looks up the request's api name and forwards the bundle id,
 * request and callback to that handler. init must run before process, because the map is lateinit
 * and reading it earlier throws.
 */
package com.alibaba.taurus.im.open

import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.android.dingtalk.extension.api.OpenApiModule
import java.util.concurrent.ConcurrentHashMap
import taurus.ApiHandler3
import taurus.ConversationInfoHandler
import taurus.ConversationMemberInfoHandler
import taurus.FileUploadHandler
import taurus.GetMessageByMidHandler
import taurus.TaurusLog2

class ImOpenApi : OpenApiModule() {
    private val TAG = "ImOpenApi"
    /**
     * ConcurrentHashMap lets process read the map from any calling thread.
     */
    private lateinit var methodHandlers: ConcurrentHashMap<String, ApiHandler3>

    override fun init() {
        methodHandlers = ConcurrentHashMap()
        methodHandlers["dingtalk.im.getConversationByCid"] = ConversationInfoHandler()
        methodHandlers["dingtalk.im.getConversationMemberInfo"] = ConversationMemberInfoHandler()
        methodHandlers["dingtalk.im.getMessageByMid"] = GetMessageByMidHandler()
        methodHandlers["dingtalk.file.upload"] = FileUploadHandler()
        methodHandlers.entries.forEach {
            addApi(OpenApi(it.key))
        }
    }

    override fun process(
        bundleId: String,
        apiRequest: ApiRequest,
        apiCallback: ApiCallback<ApiResponse>
    ) {
        // An empty or null api name, like an unknown one below, is only logged; the callback is
        // never invoked in either case.
        if (TextUtils.isEmpty(apiRequest.api)) {
            TaurusLog2.logError(TAG, "api is empty!")
        } else {
            val handler = methodHandlers[apiRequest.api]
            if (handler == null) {
                TaurusLog2.logError(TAG, "can not find handler ${apiRequest.api}")
            } else {
                handler.handleRequest(bundleId, apiRequest, apiCallback)
            }
        }
    }


}
