/*
 * Decides how a cloud-space file is opened and answers feature-switch queries for the documents
 * module. preview() walks an ordered chain: online preview, then edit extension points when the
 * request asks to edit, then preview extension points, then local preview, then extra preview
 * services, and finally the default preview screen. The first step that accepts the file launches
 * a screen and returns, so later steps never run. The online preview and edit switches are cached
 * in fields but re-read from DocumentSwitch each time their checks run. Local preview support
 * comes from file-type codes or from the document module found through ServiceLocator2.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalk.openapi.preview.extensionpoint.EpFileEdit
import com.alibaba.android.dingtalk.openapi.preview.extensionpoint.EpPreview
import com.alibaba.android.dingtalk.openapi.preview.model.PreviewFileItem
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.cdocuments.api.EpExtraPreview
import com.alibaba.taurus.cdocuments.api.model.OnlineDocInfo
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.taurus.cdocuments.localpreview.DocDownloadDialogActivity
import com.alibaba.taurus.cdocuments.preview.TaurusPreviewActivity
import com.alibaba.taurus.cdocuments.preview.model.SpaceFilePreviewModel
import com.alibaba.taurus.cdocuments.ui.activity.CDocumentsPreviewActivity
import com.alibaba.taurus.cdocuments.ui.activity.DocumentPreviewByUrlActivity
import com.alibaba.taurus.docinterface.Document
import java.util.HashMap

/***
 * 预览实现
 * **/
public class CDocumentsPreviewServiceImpl : CDocumentsService {
    /**
     * Log tag passed to every CloudDocumentsLogger call in this class.
     */
    private val tag = "CDocumentsServiceImpl"

    /**
     * Starts from the packaged resource default; the init block and isOnlinePreviewSupported
     * overwrite it with the remote switch value.
     */
    private var onlinePreviewEnabled = ConfigResolver.resolveBoolean(R.bool.cdocument_online_preview_enable_default, false)
    /**
     * Assigned again only inside isEditSupported, so until that first call it holds the resource
     * default.
     */
    private var onlineEditEnabled = ConfigResolver.resolveBoolean(R.bool.cdocument_online_edit_feature_enable_default, false)

    /**
     * Uses the same switch key that isOnlinePreviewSupported reads, so both agree on one remote
     * value.
     */
    init {
        /** 初始化设置，优先拿开关管理获取初始值，后续实时通过接口获取*/
        onlinePreviewEnabled = DocumentSwitch.getBooleanConfig("is_online_preview_edit_enabled", onlinePreviewEnabled)
    }

    /**
     * preview
     */
    @Override
    public override fun preview(model: PreviewModel) {
        // Online preview wins whenever the module and the switch both allow it and FileTypeHelper
        // accepts the name or extension; nothing later in the chain runs.
        if (isOnlinePreviewSupported() && FileTypeHelper.canOnlinePreview(model.spaceFileDo.fileName, model.spaceFileDo.extension)) {
            CloudDocumentsLogger.logDebug(tag, "support online preview")
            CDocumentsPreviewActivity.start(model, AppContext2.getContext())
            return
        }

        /***
         * edit 预览优先
         * */
        if ("edit".equals(model.type)) {
            // EditServiceConfig supplies the registered edit extension points; null entries are
            // skipped and each remaining entry is treated as EpFileEdit.
            var editConfig = EditServiceConfig()
            if (editConfig.editServices != null) {
                for (service in editConfig.editServices) {
                    if (service == null) {
                        continue
                    }
                    val edit = service as EpFileEdit
                    // A service is asked only when its declared types contain the extension
                    // FileTypeHelper derives from the file name; canEdit then has the final say.
                    if (edit.supportFileTypes().contains(FileTypeHelper.getExtension(model.spaceFileDo.fileName))) {
                        var item = PreviewFileItem()
                        item.dentryId = model.spaceFileDo.dentryId
                        item.spaceId = model.spaceFileDo.spaceId
                        item.fileName = model.spaceFileDo.fileName
                        // A null size becomes 0 so the item always carries a number.
                        item.fileSize = model.spaceFileDo?.fileSize?.toLong() ?: 0L
                        if (edit.canEdit(item)) {
                            // scene is always sent; conversationId and messageId are added only
                            // when non-empty, the same params the preview branch builds.
                            var params = HashMap<String, String>()
                            params["scene"] = resolveScene(model)
                            if (!TextUtils.isEmpty(model.spaceFileDo.cid)) {
                                params["conversationId"] = model.spaceFileDo.cid
                            }
                            if (!TextUtils.isEmpty(model.spaceFileDo.messageId)) {
                                params["messageId"] = model.spaceFileDo.messageId
                            }
                            edit.edit(AppContext2.getContext(), item, params)
                            // The first edit service that accepts handles the file; if none
                            // accepts, the request falls through to the preview services.
                            return
                        }
                    }
                }
            }
        }

        // config is kept for the previewExtraServices check further down.
        var config = PreviewServiceConfig()
        if (config.previewServices != null && !config.previewServices.isEmpty()) {
            for (service in config.previewServices) {
                var item = PreviewFileItem()
                item.dentryId = model.spaceFileDo.dentryId
                item.spaceId = model.spaceFileDo.spaceId
                item.fileName = model.spaceFileDo.fileName
                item.fileSize = model.spaceFileDo?.fileSize?.toLong() ?: 0L
                val preview = service as EpPreview
                // A service must both list the extension and accept the item in canPreview; each
                // miss is logged and the loop moves on to the next service.
                if (preview.supportFileTypes().contains(FileTypeHelper.getExtension(model.spaceFileDo.fileName))) {
                    if (preview.canPreview(item)) {
                        var params = HashMap<String, String>()
                        params["scene"] = resolveScene(model)
                        if (!TextUtils.isEmpty(model.spaceFileDo.cid)) {
                            params["conversationId"] = model.spaceFileDo.cid
                        }
                        if (!TextUtils.isEmpty(model.spaceFileDo.messageId)) {
                            params["messageId"] = model.spaceFileDo.messageId
                        }
                        preview.preview(AppContext2.getContext(), item, params)
                        return
                    } else {
                        CloudDocumentsLogger.logDebug(tag, "not canPreview")
                    }
                } else {
                    CloudDocumentsLogger.logDebug(tag, "supportFileTypes not contains " + model.spaceFileDo.fileType)
                }
            }
        }
        // Reached only when no extension service took the file.
        if (supportsOfflinePreview(model.spaceFileDo)) {
            CloudDocumentsLogger.logDebug(tag, "support local preview")
            /*** 大文件直接进入预览页，否则显示下载弹窗 ***/
            if (model.spaceFileDo != null) {
                // Large files skip the download dialog and open the preview screen directly; a
                // null size is checked as "0".
                if (DocumentSwitch.isLargeFile(model.spaceFileDo.fileSize ?: "0")) {
                    CDocumentsPreviewActivity.start(model, AppContext2.getContext())
                    return;
                }
            }
            // Every other locally previewable file goes through the download dialog first.
            DocDownloadDialogActivity.start(model, AppContext2.getContext())
            return
        }

        // Checked only after local preview declined; the first extra service whose canPreview
        // accepts the extension opens TaurusPreviewActivity with a model built from the file, the
        // request's bizType and enabled set to true.
        if (config.previewExtraServices != null && !config.previewExtraServices.isEmpty()) {
            for (service in config.previewExtraServices) {
                if ((service as EpExtraPreview).canPreview(FileTypeHelper.getExtension(model.spaceFileDo.fileName))) {
                    TaurusPreviewActivity.start(SpaceFilePreviewModel.Builder(model.spaceFileDo)
                            .setBizType(model.bizType)
                            .setEnabled(true)
                            .build(), AppContext2.getContext())
                    return
                }
            }

        }
        // Fallback when no step accepted the file: the same default screen the online branch
        // opens.
        CDocumentsPreviewActivity.start(model, AppContext2.getContext())
    }

    /***
     * 解析调用scene
     * */
    private fun resolveScene(model: PreviewModel): String {
        // Any non-empty cid decides the scene, e.g. "a:b" gives IMSingleChat and "g1" gives
        // IMGroupChat; otherwise bizType "dingdisk" gives cloudSpace and every other bizType,
        // including "dingfile" and null, gives default.
        if (!TextUtils.isEmpty(model.spaceFileDo?.cid)) {
            var singleChat = ":"
            return if (model.spaceFileDo.cid.contains(singleChat)) {
                "IMSingleChat"
            } else {
                "IMGroupChat"
            }
        }

        if (("dingdisk").equals(model.bizType)) {
            return "cloudSpace"
        }

        if (("dingfile").equals(model.bizType)) {
            return "default"
        }

        return "default"
    }

    /**
     * 按文件类型返回对应的开关
     */
    @Override
    public override fun supportsEdit(spaceFileDo: SpaceFileDo): Boolean {
        // All three flags are read up front; the file-type code then picks one: code 214 returns
        // flag214, code 215 returns flag215, any other code returns defaultFlag.
        val defaultFlag: Boolean = FeatureFlags3.defaultFlag()
        val flag214: Boolean = FeatureFlags3.flag214()
        val flag215: Boolean = FeatureFlags3.flag215()
        if (FileTypeHelper.getFileTypeCode(spaceFileDo.fileName, spaceFileDo.extension)
                == 214) {
            return flag214
        } else if (FileTypeHelper.getFileTypeCode(spaceFileDo.fileName, spaceFileDo.extension)
                == 215) {
            return flag215
        }
        return defaultFlag
    }

    /**
     * Reports the same flag that supportsEdit returns for type code 214.
     */
    @Override
    public override fun isAvailable(): Boolean {
        return FeatureFlags3.flag214()
    }

    /**
     * Reports the same flag that supportsEdit returns for type code 215.
     */
    @Override
    public override fun isEnabled(): Boolean {
        return FeatureFlags3.flag215()
    }

    /**
     * 判断默认开关是否打开
     */
    @Override
    public override fun isStarted(): Boolean {
        // Same flag supportsEdit falls back to for every other type code.
        return FeatureFlags3.defaultFlag()
    }

    /**
     * 是否开启 WPS 的 OFD 预览
     */
    @Override
    public override fun isLoaded(): Boolean {
        // The remote switch overrides the default that AppContext2 supplies.
        return DocumentSwitch.getBooleanConfig("enable_ofd_preview_for_wps",
                AppContext2.isDefaultOfdPreviewEnabled())
    }

    /**
     * 跳转到在线的预览
     *
     * @param onlineDocInfo
     */
    @Override
    public override fun updateOnlineDocInfo(onlineDocInfo: OnlineDocInfo) {
        // Stores nothing: it opens DocumentPreviewByUrlActivity with the info and then logs the
        // info serialized to JSON.
        DocumentPreviewByUrlActivity.start(
                onlineDocInfo,
                AppContext2.getContext())
        CloudDocumentsLogger.logInfo(
                tag,
                "navigationToPreviewOnLineDocPage :" + JSON.toJSONString(onlineDocInfo))
    }

    /**
     * 是否支持在线预览
     */
    @Override
    public override fun isOnlinePreviewSupported(): Boolean {
        // Re-read on every call so a switch change takes effect at once; the fallback is the
        // resource default, not the previously cached value.
        onlinePreviewEnabled = DocumentSwitch.getBooleanConfig("is_online_preview_edit_enabled", ConfigResolver.resolveBoolean(R.bool.cdocument_online_preview_enable_default, false))
        // Both the module availability and the switch must be true.
        return CDocumentsInterfaceManager.isCDocumentsAvailable() && onlinePreviewEnabled
    }

    /**
     * 是否支持编辑
     */
    @Override
    public override fun isEditSupported(): Boolean {
        // Edit support also requires online preview, so each call refreshes both switches.
        onlineEditEnabled = DocumentSwitch.getBooleanConfig("is_online_edit_enabled", ConfigResolver.resolveBoolean(R.bool.cdocument_online_edit_feature_enable_default, false))
        return isOnlinePreviewSupported() && onlineEditEnabled
    }

    /**
     * 是否支持离线预览，含文件类型校验
     *
     * @param sfd
     */
    @Override
    public override fun supportsOfflinePreview(sfd: SpaceFileDo): Boolean {
        // Files whose type code is 214, 215 or 216 count as locally previewable without asking the
        // document module.
        return if (isOfficeFileType(sfd)) {
            true
        } else canPreviewByDocModule(sfd)
    }

    private fun isOfficeFileType(sfd: SpaceFileDo): Boolean {
        return FileTypeHelper.getFileTypeCode(sfd.fileName, sfd.extension) == 214 || FileTypeHelper.getFileTypeCode(sfd.fileName, sfd.extension) == 216 || FileTypeHelper.getFileTypeCode(sfd.fileName, sfd.extension) == 215
    }

    //调用doc module 来判断是否支持本地预览
    private fun canPreviewByDocModule(sfd: SpaceFileDo?): Boolean {
        // Null input, or a file with neither a name nor an extension, gives false without touching
        // the document module.
        if (sfd == null) {
            CloudDocumentsLogger.logError(tag, "file info is null")
            return false
        }
        if (TextUtils.isEmpty(sfd.fileName) && TextUtils.isEmpty(sfd.extension)) {
            CloudDocumentsLogger.logError(tag, "file name and extension is null")
            return false
        }
        CloudDocumentsLogger.logDebug(
                tag,
                "file info = " + (sfd.fileName) + "," + (sfd.extension)
        )
        // 构造doc module所需的文件对象
        val document = Document()
        // filePath receives the bare file name, not a location on disk.
        document.filePath = sfd.fileName
        if (!TextUtils.isEmpty(sfd.extension)) {
            // The type is the lowercased extension when present, e.g. "PDF" gives "pdf"; otherwise
            // it is taken from the name after its last dot, e.g. "Report.v2.XLSX" gives "xlsx",
            // and a name without any dot is used whole.
            document.type = sfd.extension.lowercase()
        } else {
            document.type = (document.filePath.substring(document.filePath.lastIndexOf(".") + 1).lowercase())
        }
        val documentService = ServiceLocator2.getService(
                DocumentService::class.java
        )
        // Without a registered DocumentService, local preview is reported as unsupported.
        if (documentService == null) {
            CloudDocumentsLogger.logError(tag, "local preview doc module not exist")
            return false
        }
        return documentService.canOpen(document)
    }
}
