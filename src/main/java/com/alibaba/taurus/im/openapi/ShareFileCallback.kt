/*
 * Adapts a ResultCallback result from the IM share into the open API callback. A success value, cast to
 * Boolean, becomes an ApiResponse, and any error is cast to ApiError, logged and reported as code
 * 3. With a null callback, both paths only log.
 */
package com.alibaba.taurus.im.openapi

import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import taurus.ApiError
import taurus.ErrorInfo
import taurus.ResultCallback
import taurus.Logger2

class ShareFileCallback(private val callback: ApiCallback<ApiResponse>?) : ResultCallback<Boolean> {

        fun onSucceed(isSuccess: Boolean) {
            Logger2.info("ImShareOpenApi", "openapi call shareDiskFileToIM succeed")
            callback?.onSuccess(ApiResponse(isSuccess))
        }

        fun onFailed(err: ApiError?) {
            Logger2.info("ImShareOpenApi", "openapi call shareDiskFileToIM failed, " + err?.errorMessage)
            callback?.onException("3", "share file to IM failed!")
        }

        override fun onError(error: ErrorInfo?) {
            onFailed(error as ApiError?)
        }

        override fun onSuccess(t: Boolean?) {
            onSucceed(t as Boolean)
        }

    }
