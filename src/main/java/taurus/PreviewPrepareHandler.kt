/*
 * Serves the preview-prepare API call. It reads spaceId, dentryId and type from the request
 * parameters. Edit requests go to CDocumentsApiManager.docOperateEdit and all others go to
 * docOperatePreview, each with a callback wrapper that converts the asynchronous reply. The wrapper
 * turns a DocOperateResp into a PreviewPrepareItem, or forwards an ErrorInfo's code and message to
 * the caller's ApiCallback; when that callback is null, the result is dropped.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.android.dingtalk.openapi.preview.model.PreviewPrepareItem
import com.alibaba.taurus.cdocuments.model.DocOperateResp

class PreviewPrepareHandler : ApiHandler {

    private val spaceIdKey = "spaceId"
    private val dentryIdKey = "dentryId"

    override fun getApiName(): String {
        return "dingtalk.preview.prepare"
    }

    override fun prepare(bundleId: String, request: ApiRequest, callback: ApiCallback<ApiResponse>?) {
        val spaceId = request.params.get(spaceIdKey)
        val dentryId = request.params.get(dentryIdKey)
        val type = request.params.get("type")
        // All three parameters are required. A missing or empty one ends the call with error code
        // "2", and nothing is sent to CDocumentsApiManager.
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(dentryId) || TextUtils.isEmpty(type)) {
            callback?.onException("2", "dentryId or spaceId or type is empty!")
            return
        }
        // Only the exact string "edit" selects the edit path; any other non-empty type, such as
        // "view", prepares a view instead.
        if (type == "edit") {
            CDocumentsApiManager.docOperateEdit(dentryId, spaceId, null, null, bundleId, PrepareEditCallback(callback))
        } else {
            CDocumentsApiManager.docOperatePreview(dentryId, spaceId, null, null, null, bundleId, PrepareViewCallback(callback))
        }
    }

    class PrepareEditCallback(private val callback: ApiCallback<ApiResponse>?) : ResponseCallback4<DocOperateResp?>() {

        override fun onSuccess(o: DocOperateResp?) {
            onDocResponse(o)
        }

        /**
         * Missing fields become empty strings, and the progress default depends on the URL. A
         * reply with a docUrl but no progressVal reports 100f, while a null reply yields url ""
         * and progress 0f. The item always goes out through onSuccess, even when every field is
         * empty.
         */
        fun onDocResponse(resp: DocOperateResp?) {
            val item = PreviewPrepareItem()
            item.url = resp?.docUrl ?: ""
            if (TextUtils.isEmpty(item.url)) {
                item.progress = resp?.progressVal ?: 0f
            } else {
                item.progress = resp?.progressVal ?: 100f
            }
            item.docUuid = resp?.docUuid ?: ""
            item.authSign = resp?.docAuthSign ?: ""
            callback?.onSuccess(ApiResponse(item))
        }

        override fun onError(error: ErrorInfo) {
            callback?.onException(error.code, error.message)
        }
    }

    class PrepareViewCallback(private val callback: ApiCallback<ApiResponse>?) : ResponseCallback4<DocOperateResp?>() {

        override fun onSuccess(o: DocOperateResp?) {
            onDocResponse(o)
        }

        fun onDocResponse(resp: DocOperateResp?) {
            val item = PreviewPrepareItem()
            item.url = resp?.docUrl ?: ""
            if (TextUtils.isEmpty(item.url)) {
                item.progress = resp?.progressVal ?: 0f
            } else {
                item.progress = resp?.progressVal ?: 100f
            }
            item.docUuid = resp?.docUuid ?: ""
            item.authSign = resp?.docAuthSign ?: ""
            callback?.onSuccess(ApiResponse(item))
        }

        /**
         * The ErrorInfo's code and message pass unchanged to onException, the same way as for edit
         * requests.
         */
        override fun onError(error: ErrorInfo) {
            callback?.onException(error.code, error.message)
        }
    }
}
