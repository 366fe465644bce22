/*
 * Routes open-API calls to a fixed set of handlers by name. init fills the handler list and
 * registers one API per handler name. process then forwards each request to the handlers whose
 * name matches.
 */
package com.alibaba.taurus.disk.core.openapi

import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.android.dingtalk.extension.api.OpenApiModule

import taurus.ApiHandler2
import taurus.CanDownloadHandler
import taurus.DownloadHandler
import taurus.GetDentryInfoHandler

class DiskOpenApi : OpenApiModule() {

    /**
     * Set only in init, so calling process before init throws because the property is lateinit.
     */
    private lateinit var methodHandlers: ArrayList<ApiHandler2>

    override fun init() {
        methodHandlers = ArrayList()
        methodHandlers.add(GetDentryInfoHandler())
        methodHandlers.add(DownloadHandler())
        methodHandlers.add(CanDownloadHandler())
        for (item in methodHandlers) {
            addApi(OpenApiModule.OpenApi(item.name2))
        }
    }

    override fun process(
        bundleId: String,
        request: ApiRequest,
        callback: ApiCallback<ApiResponse>
    ) {
        // The loop does not stop at the first match, so every handler with that name runs. With no
        // match, this method never invokes the callback.
        for (item in methodHandlers) {
            if (item.name2 == request.api) {
                item.handle(bundleId, request, callback)
            }
        }
    }
}
