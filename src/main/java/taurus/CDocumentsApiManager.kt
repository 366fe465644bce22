/*
 * Sends the cloud-document operation requests: starting preview and edit sessions, quitting edit
 * and querying progress. Each method builds a NetworkRequest carrying only the non-empty optional
 * parameters, wraps the caller's callback in a nested callback class, and hands both to the
 * NetworkClient obtained from ServiceLocator2. The wrappers forward the result to the caller
 * first, then log it and report a trace event. The returned Cancelable is whatever the client
 * returns, and null when no client is registered. queryProgress alone validates its inputs and
 * fails synchronously before any request.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.cdocuments.model.DocOperateResp
import com.alibaba.taurus.cdocuments.model.QueryProgressResp

/***
 * api
 * **/
object CDocumentsApiManager {

    /**
     * Log tag shared by the manager and its nested callback classes.
     */
    const val tag = "CDocumentsApiManager"

    /***
     * 在线预览
     *
     * @param dentryId 文件id
     * @param spaceId 文件所归属的空间
     * @param msgId  IM群中文件的消息id
     * @param callback 回调
     */
    public fun docOperatePreview(dentryId: String?, spaceId: String?, msgId: String?, cId: String?, historyUuid: String?, bundleId: String? = null, callback: ResponseCallback4<DocOperateResp?>?): Cancelable? {
        CloudDocumentsLogger.logVerbose(tag, "docOperatePreview dentryId = $dentryId, spaceId = $spaceId, msgId = $msgId, cId = $cId")
        val path = "/api/dingdisk/v1/doc/operate"
        // dentryId and the bundleId header are set even when null; spaceId, msgId and cId are
        // added only when non-empty.
        val request: NetworkRequest.Builder = NetworkRequest.Builder()
                .setPath(path)
                .putParam("dentryId", dentryId)
                .putHeader("bundleId", bundleId)

        if (!TextUtils.isEmpty(spaceId)) {
            request.putParam("spaceId", spaceId);
        }

        // A non-empty historyUuid turns the request into previewHistory for that version;
        // otherwise type is plain preview.
        if (!TextUtils.isEmpty(historyUuid)) {
            request.putParam("historyUuid", historyUuid).putParam("type", "previewHistory")
        } else {
            request.putParam("type", "preview")
        }

        if (!TextUtils.isEmpty(msgId)) {
            request.putParam("msgId", msgId);
        }

        if (!TextUtils.isEmpty(cId)) {
            request.putParam("cId", cId);
        }

        val build = request.build()
        // The callback keeps the whole built request so it can log its path on success.
        val rsp = DocOperatePreviewCallback(callback, build)
        val client = ServiceLocator2.getService(NetworkClient::class.java)
        return client?.sendAsyncCallback(build, DocOperateResp::class.java, rsp)
    }

    /***
     * 在线编辑，参考在线预览
     *
     * @param dentryId 文件id
     * @param spaceId 文件所归属的空间
     * @param msgId  IM群中文件的消息id
     * @param callback 回调
     */
    fun docOperateEdit(dentryId: String?, spaceId: String?, msgId: String?, cId: String?, bundleId: String? = null, callback: ResponseCallback4<DocOperateResp?>?): Cancelable? {
        CloudDocumentsLogger.logVerbose(tag, "docOperateEdit dentryId = $dentryId, spaceId = $spaceId, msgId = $msgId, cId = $cId")
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)
        val path = "/api/dingdisk/v1/doc/operate"
        val request: NetworkRequest.Builder = NetworkRequest.Builder()
                .setPath(path)
                .putHeader("bundleId", bundleId)
                .putParam("dentryId", dentryId)
        if (!TextUtils.isEmpty(spaceId)) {
            request.putParam("spaceId", spaceId);
        }

        if (!TextUtils.isEmpty(msgId)) {
            request.putParam("msgId", msgId);
        }

        if (!TextUtils.isEmpty(cId)) {
            request.putParam("cId", cId);
        }

        // type is fixed to edit, the only value that separates this call from docOperatePreview on
        // the shared path.
        val networkRequest = request.putParam("type", "edit")
                .build()
        val callback = DocOperateEditCallback(callback, path)
        return networkClient?.sendAsyncCallback(networkRequest, DocOperateResp::class.java, callback)
    }

    //退出编辑
    fun quitEdit(docUuid: String?, notify: Boolean, bizScene: String, bizId: String?, bizInfo: String?,
                 callback: ResponseCallback4<String?>?): Cancelable? {
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)
        val path = "/doc/quitEdit"
        // notify travels as the string "true" or "false"; bizId and bizInfo are put even when
        // null.
        val networkRequest: NetworkRequest = NetworkRequest.Builder()
                .setPath(path)
                .putParam("docUuid", docUuid)
                .putParam("notify", notify.toString())
                .putParam("bizScene", bizScene)
                .putParam("bizId", bizId)
                .putParam("bizInfo", bizInfo)
                .build()
        // bizScene is kept so a failure trace can carry it as an extra field.
        val callback = QuitEditCallback(callback, path, bizScene)
        return networkClient?.sendAsyncCallback<String?>(networkRequest, String::class.java, callback)
    }

    //查询进度
    fun queryProgress(docUuid: String?, type: String?, callback: ResponseCallback4<QueryProgressResp?>?): Cancelable? {
        // A null or empty docUuid fails before any request: onError gets code "-1" synchronously
        // and a no-op Cancelable is returned instead of null.
        if (docUuid == null || TextUtils.isEmpty(docUuid)) {
            CloudDocumentsLogger.logError(tag, "queryProgress docUuid is null")
            callback?.onError(ErrorInfo((-1).toString(), "docUuid is null"))
            return NullDocUuidResult
        }
        // Same for type with code "-2"; docUuid is checked first, so when both are missing only
        // "-1" is reported.
        if (type == null || TextUtils.isEmpty(type)) {
            CloudDocumentsLogger.logError(tag, "queryProgress type is null")
            callback?.onError(ErrorInfo((-2).toString(), "type is null"))
            return NullTypeResult
        }
        val networkClient = ServiceLocator2.getService<NetworkClient>(NetworkClient::class.java)
        val path = "/doc/queryProgress"
        val networkRequest: NetworkRequest = NetworkRequest.Builder()
                .setPath(path)
                .putParam("docUuid", docUuid)
                .putParam("type", type)
                .build()
        val callback = QueryProgressCallback(callback, path)
        return networkClient?.sendAsyncCallback<QueryProgressResp?>(networkRequest,
                QueryProgressResp::class.java, callback)
    }

    /**
     * No-op handles returned by the validation failures, so callers get a non-null Cancelable
     * whose cancel does nothing.
     */
    private object NullDocUuidResult : Cancelable {
        override fun cancel() {}
    }

    private object NullTypeResult : Cancelable {
        override fun cancel() {}
    }

    /**
     * Forwards to the optional caller callback before logging, then records a cspace_preview
     * trace: the error code and message on failure, a tagged event on success.
     */
    class DocOperatePreviewCallback(private val callback: ResponseCallback4<DocOperateResp?>?, private val request: NetworkRequest) : ResponseCallback4<DocOperateResp?>() {
        override
        fun onError(error: ErrorInfo) {
            CloudDocumentsLogger.logError(tag, error.errorMsg)
            callback?.onError(error)
            TraceLogger2.logEventWithSub("CloudDocuments", "cspace_preview", error.code, error.errorMsg)
        }

        override
        fun onSuccess(rsp: DocOperateResp?) {
            callback?.onSuccess(rsp)
            CloudDocumentsLogger.logDebug(tag, request.path + " = " + rsp?.docUuid)
            TraceLogger2.logTagged("CloudDocuments", "cspace_preview", null)
        }
    }

    /**
     * Same shape as the preview callback, but it logs the stored path and also reports under the
     * cspace_preview event name.
     */
    class DocOperateEditCallback(private val callback: ResponseCallback4<DocOperateResp?>?, private val path: String) : ResponseCallback4<DocOperateResp?>() {
        override
        fun onError(error: ErrorInfo) {
            CloudDocumentsLogger.logError(tag, error.errorMsg)
            callback?.onError(error)
            TraceLogger2.logEventWithSub("CloudDocuments", "cspace_preview", error.code, error.errorMsg)
        }

        override
        fun onSuccess(resp: DocOperateResp?) {
            callback?.onSuccess(resp)
            CloudDocumentsLogger.logDebug(tag, path + " = " + resp?.docUuid)
            TraceLogger2.logTagged("CloudDocuments", "cspace_preview", null)
        }
    }

    /**
     * Reports under cspace_quit_edit; on failure the trace also carries bizScene in a one-entry
     * map.
     */
    class QuitEditCallback(private val callback: ResponseCallback4<String?>?, private val path: String, private val bizScene: String) : ResponseCallback4<String?>() {
        override
        fun onSuccess(result: String?) {
            callback?.onSuccess(result)
            CloudDocumentsLogger.logDebug(tag, "$path = $result")
            TraceLogger2.logTagged("CloudDocuments", "cspace_quit_edit", null)
        }

        override
        fun onError(error: ErrorInfo) {
            CloudDocumentsLogger.logError(tag, "$path onError = " + error.errorMsg)
            callback?.onError(error)
            val args: MutableMap<String?, String?> = HashMap(1)
            args.put("bizScene", bizScene)
            TraceLogger2.logEvent("CloudDocuments", "cspace_quit_edit", error.code,
                    error.errorMsg, args)
        }
    }

    /**
     * Logs the returned progressVal and reports under cspace_query_progress.
     */
    class QueryProgressCallback(private val callback: ResponseCallback4<QueryProgressResp?>?, private val path: String) : ResponseCallback4<QueryProgressResp?>() {
        override
        fun onSuccess(resp: QueryProgressResp?) {
            callback?.onSuccess(resp)
            CloudDocumentsLogger.logDebug(tag, "$path = ${resp?.progressVal}")
            TraceLogger2.logTagged("CloudDocuments", "cspace_query_progress", null)
        }

        override
        fun onError(error: ErrorInfo) {
            CloudDocumentsLogger.logError(tag, path + " =" + error.errorMsg)
            callback?.onError(error)
            TraceLogger2.logEventWithSub("CloudDocuments", "cspace_query_progress",
                    error.code, error.errorMsg)
        }
    }
}
