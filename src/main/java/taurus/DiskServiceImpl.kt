/*
 * The cloud-disk service that DiskActivator registers. Entries, folders, copies, permissions and
 * quota are asked of the disk server through the app's NetworkClient (/api/dingdisk/v1/...),
 * blocking the calling thread, as HistoryApi does (an entry is fetched by HistoryApi itself); the
 * disk picker (select) serves the save-to choices and the chat's cloud-space sender;
 * uploads and downloads are handed on to the cloud-space module (SpaceInterface); downloaded files
 * are kept per space under the disk's download cache. clear() (the app's DiskService) empties the
 * disk's local folders.
 */
package taurus

import android.content.Context
import com.alibaba.alimei.cspace.model.DentryModel
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.alibaba.taurus.disk.interfaze.model.BaseDiskItem
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.DiskFolder
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.FileServerSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.SelectType
import java.io.File
import java.lang.reflect.Type

class DiskServiceImpl : DiskService2, DiskService {

    override fun selectSource(spaceTarget: SpaceTarget) {
        // The held file (a chat file saved to the disk) is copied into the chosen folder.
        selectTarget(SpaceSourceHolder.create(spaceTarget.source))
    }

    override fun selectTarget(spaceSourceHolder: SpaceSourceHolder) {
        // The source is copied into the chosen folder.
        select<DiskFolder>(SelectType.FOLDER) { folders ->
            folders.firstOrNull()?.let { folder ->
                copyDentryAsync(CopyDentryModel(spaceSourceHolder.source, DiskSpaceDentry.asTarget(folder.spaceId, folder.id)), LOG_CALLBACK)
            }
        }
    }

    override fun getDownloadUrl(spaceId: String, dentryId: String): ApiResponse<String?> =
        call(request("/dentry/downloadUrl").putParam("spaceId", spaceId).putParam("dentryId", dentryId), String::class.java)

    override fun uploadFileTo(uploadRequest: UploadRequest2, transferListener: DiskService2.TransferListener?) {
        val identifier = if (uploadRequest.taskIdSet) uploadRequest.taskId else uploadRequest.sourcePath
        transferListener?.onStart(identifier)
        ThreadPool.getInstance().getExecutor().execute {
            // A business space is looked up first; a disk space names its id itself.
            val target = uploadRequest.target
            val spaceId = when (target) {
                is DiskSpaceDentry -> target.spaceId
                is BizSpaceDentry -> HistoryApi.lookup(target.type, target.belongId).let { if (it.isSuccess) it.data else null }
                else -> null
            }
            if (spaceId.isNullOrEmpty()) {
                transferListener?.onFailed(ERROR_CODE, "no space for $target")
                return@execute
            }
            SpaceInterface.getInterfaceImpl().uploadFile2Space(ServiceLocator2.getApplication(), spaceId, uploadRequest.sourcePath, object : FileUploadListener {
                override fun onProgress(totalSize: Long, transferredSize: Long) {
                    transferListener?.onProgress(transferredSize, totalSize)
                }

                override fun onSuccess(spaceDo: SpaceDo) {
                    transferListener?.onFileReady(toDiskFile(spaceDo))
                }

                override fun onError(code: String, reason: String) {
                    transferListener?.onFailed(code, reason)
                }
            })
        }
    }

    override fun downloadFile(diskFileRequest: DiskFileRequest, downloadCallback: DiskService2.DownloadCallback?) {
        downloadCallback?.onStart(diskFileRequest.dentryId)
        val diskFile = diskFileRequest.diskFile ?: DiskFile().apply {
            spaceId = diskFileRequest.spaceId
            id = diskFileRequest.dentryId
        }
        val request = DentryDownloadRequest()
        request.dentryModel = DentryModel().apply {
            spaceId = diskFile.spaceId
            fileId = diskFile.id
            name = diskFile.name
            extension = diskFile.extension
            size = diskFile.size
        }
        request.isDownloadFlag = true
        SpaceInterface.getInterfaceImpl().downloadFile(request, object : FileDownloadListener {
            override fun onProgress(type: Int, totalSize: Long, transferredSize: Long) {
                downloadCallback?.onProgress(transferredSize, totalSize)
            }

            override fun onSuccess(localPath: String) {
                // The file is kept in the space's cache folder, or at the path the caller asked for.
                val target = if (diskFileRequest.path.isNotEmpty()) File(diskFileRequest.path)
                    else File(spaceCacheDir(diskFile.spaceId), File(localPath).name)
                val saved = if (target.absolutePath == File(localPath).absolutePath) target
                    else File(localPath).copyTo(target, true)
                downloadCallback?.onDownloaded(diskFile, saved.absolutePath)
            }

            override fun onError(code: String, reason: String) {
                downloadCallback?.onFailed(code, reason)
            }
        })
    }

    override fun clearDownloadCache(spaceId: String) {
        spaceCacheDir(spaceId).deleteRecursively()
    }

    override fun createDentry(spaceId: String, parentId: String, name: String): ApiResponse<DiskFile> =
        call(request("/dentry/create").putParam("spaceId", spaceId).putParam("parentId", parentId).putParam("name", name), DiskFile::class.java)

    override fun deleteDentry(spaceId: String, dentryId: String): ApiResponse<Boolean> =
        call(request("/dentry/delete").putParam("spaceId", spaceId).putParam("dentryId", dentryId), Boolean::class.javaObjectType)

    override fun renameDentry(spaceId: String, dentryId: String): ApiResponse<Boolean?> =
        call(request("/dentry/rename").putParam("spaceId", spaceId).putParam("dentryId", dentryId), Boolean::class.javaObjectType)

    override fun bindFileWithMessage(dentryId: String, messageId: String): ApiResponse<Boolean> =
        call(request("/dentry/bindMessage").putParam("dentryId", dentryId).putParam("messageId", messageId), Boolean::class.javaObjectType)

    override fun getDentry(spaceId: String, dentryId: String): ApiResponse<DiskFile> =
        answer { HistoryApi.fetchDentry(spaceId, dentryId, "") }

    override fun getFolder(copyDentryModel: CopyDentryModel): ApiResponse<DiskFolder?> =
        call(putSpace(putSpace(request("/dentry/folder"), "source", copyDentryModel.source), "target", copyDentryModel.target), DiskFolder::class.java)

    /** The cache folders of the spaces that files were downloaded from. */
    override fun getRootSpaceIds(): List<String?> =
        File(DiskDirectories.downloadCachePath).listFiles()?.filter { it.isDirectory }?.map { it.absolutePath } ?: emptyList()

    override fun removeSpace(spaceId: String) {
        clearDownloadCache(spaceId)
    }

    override fun copyDentry(copyDentryModel: CopyDentryModel): ApiResponse<DiskFile?> =
        call(putSpace(putSpace(request("/dentry/copy"), "source", copyDentryModel.source), "target", copyDentryModel.target), DiskFile::class.java)

    override fun copyDentryAsync(copyDentryModel: CopyDentryModel, resultCallback: ResultCallback<DiskFile?>) {
        ThreadPool.getInstance().getExecutor().execute {
            val result = copyDentry(copyDentryModel)
            if (result.isSuccess) resultCallback.onSuccess(result.data) else resultCallback.onFailed(result.errorCode, result.errorMsg)
        }
    }

    override fun checkDentries(spaceId: String, highLightDentryIds: MutableList<String?>): ApiResponse<Boolean> =
        call(request("/dentry/check").putParam("spaceId", spaceId).putListParams("dentryIds", highLightDentryIds.filterNotNull()), Boolean::class.javaObjectType)

    override fun launchDisk(context: Context, spaceId: String, parentId: String) {
        ServiceLocator2.getService(DiskNavigator::class.java)?.openSpace(spaceId, parentId, "")
    }

    override fun hasPermission(spaceId: String, dentryId: String, permissionId: String): ApiResponse<Boolean> {
        val permissions = getDentryPermissions(spaceId, dentryId)
        if (!permissions.isSuccess) {
            return ApiResponse(permissions.error ?: ErrorInfo(permissions.errorCode, permissions.errorMsg))
        }
        return ApiResponse(permissions.data.orEmpty().any { it?.name == permissionId })
    }

    override fun getDentryPermissions(spaceId: String, dentryId: String, type: String?): ApiResponse<List<DentryPermission?>?> {
        val builder = request("/dentry/permissions").putParam("spaceId", spaceId).putParam("dentryId", dentryId)
        if (type != null) {
            builder.putParam("type", type)
        }
        return call(builder, PERMISSIONS_TYPE)
    }

    override fun getSpacePermissions(spaceId: String, dentryId: String): ApiResponse<List<DentryPermission?>?> =
        call(request("/space/permissions").putParam("spaceId", spaceId).putParam("dentryId", dentryId), PERMISSIONS_TYPE)

    override fun isLoggedIn(): Boolean = LoginManager.getInstance().isLoggedIn()

    override fun getUsedQuota(): Long = quota("used")

    override fun getTotalQuota(): Long = quota("total")

    /** The user's quota in bytes from the server; 0 when it cannot be had. */
    private fun quota(key: String): Long {
        val result = call<JSONObject>(request("/quota/get"), JSONObject::class.java)
        return if (result.isSuccess && result.data != null) result.data.getLongValue(key) else 0L
    }

    /** Empties the disk's local folders: downloads, uploads and remote-file caches and the sandbox. */
    override fun clear() {
        listOf(DiskDirectories.downloadCachePath, DiskDirectories.uploadCachePath, DiskDirectories.remoteFileDownloadCachePath,
            DiskDirectories.bizFileDownloadCachePath, DiskDirectories.remoteFileUploadCachePath, DiskDirectories.fakeSandboxPath).forEach { path ->
            File(path).listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    private fun spaceCacheDir(spaceId: String): File = File(DiskDirectories.downloadCachePath, spaceId)

    private fun toDiskFile(spaceDo: SpaceDo): DiskFile = DiskFile().apply {
        spaceId = spaceDo.spaceId ?: ""
        id = spaceDo.fileId ?: ""
        name = spaceDo.fileName ?: ""
        size = spaceDo.fileSize
        extension = spaceDo.fileType ?: ""
        path = spaceDo.path ?: ""
    }

    private fun request(path: String): NetworkRequest.Builder = NetworkRequest.Builder().setPath(API_ROOT + path)

    /** Puts a source or target into the request under the prefix, by the kind of space. */
    private fun putSpace(builder: NetworkRequest.Builder, prefix: String, space: Space2): NetworkRequest.Builder {
        builder.putParam(prefix + "SpaceType", space.spaceType.name)
        when (space) {
            is DiskSpaceDentry -> builder.putParam(prefix + "SpaceId", space.spaceId).putParam(prefix + "DentryId", space.dentryId)
            is BizSpaceDentry -> builder.putParam(prefix + "BizType", space.type).putParam(prefix + "BelongId", space.belongId)
                .putParam(prefix + "DentryId", space.dentryId)
            is FileServerSpaceDentry -> builder.putParam(prefix + "MediaId", space.mediaId).putParam(prefix + "FileName", space.fileName)
                .putLongParam(prefix + "FileSize", space.fileSize)
        }
        return builder
    }

    /** Sends the request on the calling thread and answers in the disk's ApiResponse form. */
    private fun <T> call(builder: NetworkRequest.Builder, type: Type): ApiResponse<T> {
        val client = ServiceLocator.get(NetworkClient::class.java) ?: return ApiResponse(ErrorInfo(ERROR_CODE, "no network client"))
        return answer { client.send(builder.build(), type) }
    }

    /** The server's answer in the disk's ApiResponse form; a failed send is an error answer. */
    private fun <T> answer(send: () -> ApiResponse2<T>): ApiResponse<T> {
        val result: ApiResponse2<T> = try {
            send()
        } catch (e: Exception) {
            return ApiResponse(ErrorInfo(ERROR_CODE, e.message))
        }
        return if (result.isSuccess) ApiResponse(result.data)
            else ApiResponse(result.error ?: ErrorInfo(result.errorCode, result.message))
    }

    companion object {
        private const val TAG = "DiskServiceImpl"
        private const val API_ROOT = "/api/dingdisk/v1"
        private const val ERROR_CODE = "-1"
        private val PERMISSIONS_TYPE: Type = object : TypeReference<List<DentryPermission>>() {}.type

        /**
         * Opens the disk picker (the registered DiskNavigator) for files or folders and hands the
         * picked items on; onCancel then tells the picker that the choice is handled.
         */
        fun <T : BaseDiskItem> select(type: SelectType, onSelected: (List<T>) -> Unit) {
            val navigator = ServiceLocator2.getService(DiskNavigator::class.java) ?: return
            navigator.listItems(SelectOptions.SelectOptionsBuilder(type).getOptions(), object : DiskNavigator.ResultCallback<List<T>> {
                override fun onResult(result: List<T>, errorCallback: DiskNavigator.ErrorCallback) {
                    onSelected(result)
                    errorCallback.onCancel()
                }
            })
        }

        private val LOG_CALLBACK = object : ResultCallback<DiskFile?> {
            override fun onSuccess(result: DiskFile?) {
            }

            override fun onFailed(errorCode: String, errorMsg: String) {
                DiskLog.error(TAG, "copy failed: $errorCode $errorMsg")
            }
        }
    }
}
