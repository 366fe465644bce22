/*
 * Exposes one open API, dingtalk.im.shareDentryFileToIm, which shares a disk entry into IM.
 * process dispatches by api name. shareDentryToIm validates spaceId and dentryId, fetches the
 * entry from DiskService2 on a pool thread, and hops back to the main thread. shareFileToIm then
 * requests a key for encrypted files and hands an EncryptFileModel to ShareSender, whose result
 * ShareFileCallback relays to the caller. Errors use code 2 for bad input or a failed lookup, and
 * code 3 for a missing service or a failed share.
 */
package com.alibaba.taurus.im.openapi

import android.text.TextUtils
import android.util.Base64
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.android.dingtalk.extension.api.OpenApiModule
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.im.base.model.share.EncryptFileModel
import taurus.AclService
import taurus.DiskService2
import taurus.ErrorInfo
import taurus.MainThread
import taurus.ResultCallback
import taurus.ServiceLocator2
import taurus.ShareSender
import taurus.TaurusLog2

class ImShareOpenApi : OpenApiModule() {

    override fun init() {
        addApi(OpenApi(API_SHARE_DENTRY_TO_IM))
    }

    override fun process(
        bundleId: String,
        request: ApiRequest,
        callback: ApiCallback<ApiResponse>
    ) {

        // Any other api name falls through the when, and the callback is not called.
        when (request.api) {
            API_SHARE_DENTRY_TO_IM -> {
                shareDentryToIm(bundleId, request, callback)
            }
        }
    }

    private fun shareDentryToIm(
        bundleId: String,
        request: ApiRequest,
        callback: ApiCallback<ApiResponse>
    ) {
        if (null == request.params) {
            callback.onException("2", "params is null!")
            return
        }
        val spaceId = request.params[KEY_SPACE_ID]
        val dentryId = request.params[KEY_DENTRY_ID]
        // TextUtils.isEmpty is true for null as well as empty, so passing this check justifies the
        // !! below.
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(dentryId)) {
            callback.onException(
                "2",
                "dentryId or spaceId is empty!"
            )
            return
        }

        val diskService = ServiceLocator2.getService(DiskService2::class.java)
        if (null == diskService) {
            callback.onException("3", "disk service is null!")
            return
        }
        // getDentry runs off the main thread, and its result, success or not, is always delivered
        // on the main thread via MainThread.post.
        ThreadPool.getInstance().getExecutor().execute {
            val result = diskService.getDentry(spaceId!!, dentryId!!)
            MainThread.post {
                if (result.isSuccess) {
                    shareFileToIm(result.model, request, callback)
                } else {
                    callback.onException(
                        "2",
                        result.error.message
                    )
                }
            }
        }
    }

    private fun shareFileToIm(
        diskFile: DiskFile, request: ApiRequest,
        callBack: ApiCallback<ApiResponse>?
    ) {
        val shareService = ServiceLocator2.getService(ShareSender::class.java)
        if (null == shareService) {
            callBack?.onException("3", "imService is null!")
            return
        }
        //对于加密文件, 请求key
        if (diskFile.encrypted) {
            // Runs synchronously on the main thread before sharing; a failed key request is only
            // logged, so the share still proceeds.
            checkAcl(diskFile)
        }
        val encryptFileModel = EncryptFileModel().apply {
            fileName = diskFile.name
            // The disk entry id is carried in the model's path field.
            path = diskFile.id
            mediaId = diskFile.mediaId
            size = diskFile.size
            encryptMeta = diskFile.encryptMeta
        }
        shareService.shareEncryptFile(
            request.activity, encryptFileModel,
            ShareFileCallback(callBack)
        )
    }

    private fun checkAcl(file: DiskFile) {
        val aclService = ServiceLocator2.getService(
            AclService::class.java
        )
        if (null != aclService) {
            // The Base64 acl from the file's encrypt params is decoded once and used both to check
            // the key status and, when that check returns a nonzero code, to request the key.
            val bytes = Base64.decode(file.encryptMeta.params.acl, Base64.NO_WRAP)
            val checkResult = aclService.checkH5KeyStatus(bytes)
            if (checkResult.code != 0) {
                val result = aclService.requestKey(bytes)
                if (result.code != 0) {
                    TaurusLog2.logError(TAG, "${file.name} requestKey failed!")
                }
            }
        }
    }


    class ShareFileCallback(private val callback: ApiCallback<ApiResponse>?) : ResultCallback<Boolean> {

        /**
         * Expects a Boolean result; a null or non-Boolean value throws at this cast.
         */
        override fun onSuccess(result: Boolean?) {
            notifySuccess(result as Boolean)
        }

        override fun onError(result: ErrorInfo?) {
            notifyFailure(result)
        }


        fun notifySuccess(result: Boolean) {
            TaurusLog2.logWarn(TAG, "openapi call shareDiskFileToIM succeed")
            callback?.onSuccess(ApiResponse(result))
        }


        fun notifyFailure(errorInfo: ErrorInfo?) {
            TaurusLog2.logWarn(TAG, "openapi call shareDiskFileToIM failed, " + errorInfo?.message)
            // The ErrorInfo message is only logged; the caller always receives code 3 with a fixed
            // message, even when errorInfo is null.
            callback?.onException(
                "3",
                "share file to IM failed!"
            )
        }

    }


    companion object {
        private const val TAG = "ImShareOpenApi"
        private const val API_SHARE_DENTRY_TO_IM = "dingtalk.im.shareDentryFileToIm"
        private const val KEY_SPACE_ID = "spaceId"
        private const val KEY_DENTRY_ID = "dentryId"
    }
}
