/*
 * Handles the "previewDiskFile" JS call. It validates the parameters, builds a SpaceFileDo and
 * then opens a preview. The CDoc previewer opens directly when the PreviewContainer has no
 * previewers or a cId is given. Otherwise PreviewTask runs on a ThreadPool executor: it fetches
 * the dentry and its space, gives the file to the first registered previewer that accepts it, and
 * falls back to CDoc. Either way the callback gets onSuccess(true) once dispatch is done, before
 * any previewer actually opens, so failures in the async path never reach the caller.
 */
package taurus

import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.android.disk.openapi.external.model.DiskFileObject
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import android.text.TextUtils

class PreviewMethodHandler : JsMethodHandler {
    /**
     * Holds the single JS method name. isSupported reads this list, and getSupportedNames returns
     * the list itself, not a copy.
     */
    private val registeredNames = ArrayList<String>()
    init {
        registeredNames.add(METHOD_NAME)
    }

    override fun handle(
        name: String,
        context: ApiRequest2,
        callback: JsApiCallback2?
    ) {
        try {
            val requestParams = context.params

            val dentryId = requestParams.getString("id")
            val mediaId = requestParams.getString("mediaID")
            val encryptMetaJson = requestParams.getString("ext")
            val fileName = requestParams.getString("name")
            val contentType = requestParams.getString("contentType")
            val extension = requestParams.getString("extension")
            // Missing values get defaults: size becomes 0, and spaceId and cId become empty
            // strings. Because of that default, a missing spaceId fails the check below.
            val fileSize = requestParams.getLong("size") ?: 0L
            val spaceId = requestParams.getString("spaceId") ?: ""
            val cid = requestParams.getString("cId") ?: ""

            // Any empty required field ends the call with code "50001" before any preview work
            // starts.
            if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(contentType) || TextUtils.isEmpty(spaceId)) {
                Logger12.error(TAG, "js call previewDiskFile params invalid, mediaID=$mediaId name=$fileName contentType=$contentType")
                callback?.onException("50001", "js call previewDiskFile params invalid")
                return
            }

            val spaceFile = SpaceFileDo()
            spaceFile.dentryId = dentryId
            // The size is stored as text, so 2048 becomes "2048".
            spaceFile.fileSize = fileSize.toString()
            spaceFile.fileType = extension
            spaceFile.fileName = fileName
            spaceFile.spaceId = spaceId
            // The "ext" JSON string is parsed into the encryption metadata that the previewers
            // receive with the file.
            spaceFile.encryptMeta = FileSizeUtils.parseEncryptMeta(encryptMetaJson)
            spaceFile.cid = cid

            // 判断预览容器中是否有预览器是否可以预览
            val previewContainer = KeyValueStore2.getInstance().getService(DiskPreviewExtensionContainer::class.java)
            // The direct path is taken when there are no previewers or a cId is present. For
            // example, cId "123" always yields businessSource "im_group_file", even when
            // previewers exist. An empty cId with no previewers yields "dingdisk".
            if (previewContainer.previewers == null
                || previewContainer.previewers.isEmpty()
                || !TextUtils.isEmpty(cid)) {
                // 组装PreviewModel的业务来源属性
                val businessSource = if (TextUtils.isEmpty(cid)) "dingdisk" else "im_group_file"
                // 直接打开Cdoc预览器
                val previewModel = PreviewModel.create(spaceFile, "preview", businessSource)
                CDocumentsInterfaceManager.openPreview(previewModel)
                // 回调成功
                callback?.onSuccess(true)
                // Returns early so the async third-party path does not also start.
                return
            }
            // 走异步化逻辑再开启预览器

            ThreadPool.getInstance().getBackgroundExecutor().execute(PreviewTask(spaceId, dentryId, previewContainer, context, spaceFile, cid))

            // 回调成功
            callback?.onSuccess(true)
        } catch (e: java.lang.Exception) {
            // Any exception thrown while reading parameters or dispatching is reported as "50001".
            // The exception message is appended directly after the text, with no separator.
            callback?.onException("50001", "js call previewDiskFile error" + e.message)
        }
    }

    /**
     * Matches the name exactly against registeredNames, so only "previewDiskFile" is accepted.
     */
    override fun isSupported(name: String): Boolean {
        return registeredNames.contains(name)
    }

    override fun methodNames(): MutableList<String> {
        return registeredNames
    }

    /**
     * 异步化获取文件空间详情和执行第三方预览器打开操作保证IO线程完成
     */
    private class PreviewTask(private val spaceId: String,
                              private val dentryId: String?,
                              private val previewContainer: DiskPreviewExtensionContainer,
                              private val context: ApiRequest2,
                              private val spaceFile: SpaceFileDo,
                              private val cid: String) : Runnable {

        /**
         * Runs on a pool worker so the network lookups stay off the calling thread. Opening the
         * previewer itself is handed to ThreadPool.getInstance().runOnUiThread.
         */
        override fun run() {
            val diskService = ServiceLocator2.getService(DiskService2::class.java)!!
            // 9:已由第三方预览器打开， 10:第三方打开失败的
            var flag = 10
            // The dentry is looked up with the request's spaceId. The space is then fetched with
            // the spaceId returned on the dentry, to obtain spaceType, which canPreview may
            // inspect.
            val dentryResponse = dentryId?.let { diskService.getDentry(spaceId, it) }
            if (dentryResponse != null && dentryResponse.isSuccess) {
                val response = HistoryApi.fetchSpace(dentryResponse.model.spaceId)
                if (response.isSuccess) {
                    val previewFile = DiskFileObject()
                    previewFile.dentryId = dentryResponse.model.id
                    previewFile.folderDentryId = dentryResponse.model.parentId
                    previewFile.spaceId = dentryResponse.model.spaceId
                    previewFile.fileName = dentryResponse.model.name
                    previewFile.spaceType = response.model.spaceType
                    // Previewers are tried in list order. The first one whose canPreview returns
                    // true wins, and the break stops the others from being asked.
                    for (previewer in previewContainer.previewers) {
                        if (previewer.canPreview(previewFile)) {
                            flag = 9
                            val runnable = Runnable {
                                previewer.open(context.context, previewFile)
                            }
                            ThreadPool.getInstance().runOnUiThread(runnable)
                            break
                        }
                    }
                }
            }

            // 第三方文件打开失败， 直接打开CDoc预览器
            if (flag == 10) {
                // Reached when there is no id, the dentry fetch fails, the space fetch fails or
                // no previewer accepts the file. It uses the same businessSource rule as the
                // direct path in handleCall.
                val runnable = Runnable {
                    // 组装PreviewModel的业务来源属性
                    val businessSource = if (TextUtils.isEmpty(cid)) "dingdisk" else "im_group_file"
                    // 直接打开Cdoc预览器
                    val previewModel = PreviewModel.create(spaceFile, "preview", businessSource)
                    CDocumentsInterfaceManager.openPreview(previewModel)
                }
                ThreadPool.getInstance().runOnUiThread(runnable)
            }
        }
    }

    /**
     * TAG is used in log lines; METHOD_NAME is the JS API name registered at construction.
     */
    companion object {
        // log TAG
        private const val TAG = "PreviewMethodHandler"
        // JSApi名
        private const val METHOD_NAME = "previewDiskFile"
    }

}
