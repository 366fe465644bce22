/*
 * Registers open API names with the host module and routes calls to them. init builds the handler
 * list and adds one OpenApi per handler apiName. process forwards a request to every handler whose
 * apiName equals request.api, and a request matching none gets no callback from this module.
 */
package com.alibaba.taurus.cdocuments.openapi

import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.android.dingtalk.extension.api.OpenApiModule

import taurus.ApiHandler
import taurus.PreviewPrepareHandler

class CloudOpenApi : OpenApiModule {
    constructor() : super() {
        methodHandlers.add(PreviewPrepareHandler())
    }

    private var methodHandlers = ArrayList<ApiHandler>()

    override fun init() {
        methodHandlers = ArrayList()
        methodHandlers.add(PreviewPrepareHandler())

        for (handler in methodHandlers) {
            val api = OpenApi(handler.apiName)
            addApi(api)
        }
    }

    override fun process(bundleId: String, request: ApiRequest, callback: ApiCallback<ApiResponse>) {
        for (handler in methodHandlers) {
            if (handler.apiName == request.api) {
                handler.prepare(bundleId, request, callback)
            }
        }
    }

}
