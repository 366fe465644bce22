/*
 * Answers whether the optional cloud document module is running and whether a file can be
 * previewed or edited. Each check combines three sources: a started flag set after reflective
 * startup, the registered CDocumentsService, and the extension configs. Every capability check
 * first requires the started flag and then asks the service plus FileTypeHelper. If that fails, it
 * falls back to scanning PreviewServiceConfig or EditServiceConfig entries by normalized file
 * type. isFilePreviewable chains the online, offline and extension checks in that order, and the
 * service queries return false rather than throwing when no service is registered.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo

object CDocumentsInterfaceManager {
    /**
     * Set only by setCDocumentsStarted or after a successful reflective start, and read by both
     * isCDocumentsStarted and isCDocumentsAvailable, so those two always agree.
     */
    private var cDocumentsStarted = false
    /**
     * Only stored and returned here; none of the capability checks in this object read it.
     */
    private var previewEnabled = true

    fun setCDocumentsStarted(started: Boolean) {
        this.cDocumentsStarted = started
    }

    fun isCDocumentsStarted(): Boolean {
        return cDocumentsStarted
    }

    @JvmStatic
    fun setPreviewEnabled(enabled: Boolean) {
        this.previewEnabled = enabled
    }

    @JvmStatic
    fun isPreviewEnabled(): Boolean {
        return previewEnabled
    }

    // The cloud document module is optional, so it is started by reflection when present.
    fun startCDocumentsActivator() {
        try {
            val clazz = Class.forName("com.alibaba.taurus.cdocuments.core.CDocumentsActivator")
            val constructor = clazz.getDeclaredConstructor()
            val method = clazz.getDeclaredMethod("start", Map::class.java)
            // The start method takes a Map but is called with null. The flag below is set only if
            // class lookup, construction and invocation all succeed; otherwise the exception is
            // logged and the flag keeps its previous value.
            method.invoke(constructor.newInstance(), null)
            cDocumentsStarted = true
        } catch (e: Exception) {
            CloudDocumentsLogger.logException("CDocumentsInterfaceManager", "not include cloud document module", e)
        }
    }

    @JvmStatic
    fun isCDocumentsAvailable(): Boolean {
        return cDocumentsStarted
    }

    @JvmStatic
    fun openPreview(previewModel: PreviewModel) {
        ServiceLocator2.get(CDocumentsService::class.java)?.preview(previewModel)
    }

    @JvmStatic
    fun isServicePreviewReady(): Boolean {
        // A missing service yields false through the elvis fallback, so callers see an absent
        // module and an unsupported feature the same way.
        return ServiceLocator2.get(CDocumentsService::class.java)?.isOnlinePreviewSupported() ?: false
    }

    @JvmStatic
    fun isServiceEditReady(): Boolean {
        return ServiceLocator2.get(CDocumentsService::class.java)?.isEditSupported() ?: false
    }

    @Deprecated("3.X及之后版本使用supportPreview()判断是否支持预览")
    @JvmStatic
    fun isOnlinePreviewable(spaceFileDo: SpaceFileDo): Boolean {
        if (!isCDocumentsAvailable()) {
            return false
        }

        var previewable = false
        // Both service readiness and the type helper must agree before the extension scan is
        // skipped.
        if (isServicePreviewReady() && FileTypeHelper.canOnlinePreview(spaceFileDo.fileName, spaceFileDo.extension)) {
            previewable = true
        }

        if (!previewable) {
            val previewExtensionContainer = PreviewServiceConfig()
            val extraPreviewServices = previewExtensionContainer.previewExtraServices
            if (extraPreviewServices != null && extraPreviewServices.isNotEmpty()) {
                // There is no break, so each extension that can preview the type overwrites the
                // result and the last matching one decides; for example, ONLINE followed by
                // OFFLINE ends as false.
                for (extraService in extraPreviewServices) {
                    val normalizedType = FileTypeHelper.resolveFileType(spaceFileDo.fileName, spaceFileDo.extension)
                    if (extraService.canPreview(normalizedType)) {
                        previewable = extraService.getPreviewMode(normalizedType) == "ONLINE"
                    }
                }
            }
        }

        return previewable
    }

    @JvmStatic
    fun isEditable(spaceFileDo: SpaceFileDo): Boolean {
        return isFileEditable(spaceFileDo.fileName, spaceFileDo.extension)
    }

    @JvmStatic
    fun isFileEditable(fileName: String?, fileExtension: String?): Boolean {
        if (!isCDocumentsAvailable()) {
            return false
        }

        var editable = false
        // Editing through the service also needs online preview readiness, not just edit
        // readiness.
        if (isServicePreviewReady() && isServiceEditReady() &&
            FileTypeHelper.canEdit(fileName, fileExtension)) {
            editable = true
        }

        if (!editable) {
            val editConfig = EditServiceConfig()
            val editServices = editConfig.editServices
            if (editServices != null) {
                // Unlike the preview scan, the first edit service whose type list contains the
                // normalized type ends the search with true.
                for (editService in editServices) {
                    val normalizedType = FileTypeHelper.resolveFileType(fileName, fileExtension)
                    val supportedTypes = editService.supportFileTypes()
                    if (supportedTypes != null && supportedTypes.contains(normalizedType)) {
                        editable = true
                        break
                    }
                }
            }
        }

        return editable
    }

    @Deprecated("3.X及之后版本使用supportPreview()判断是否支持预览")
    @JvmStatic
    fun isOfflinePreviewable(spaceFileDo: SpaceFileDo): Boolean {
        // It does not check the started flag itself; isFilePreviewable applies that guard before
        // calling it.
        var previewable = ServiceLocator2.get(CDocumentsService::class.java)?.supportsOfflinePreview(spaceFileDo) ?: false

        if (!previewable) {
            val previewExtensionContainer = PreviewServiceConfig()
            val extraPreviewServices = previewExtensionContainer.previewExtraServices
            if (extraPreviewServices != null && extraPreviewServices.isNotEmpty()) {
                for (extraService in extraPreviewServices) {
                    val normalizedType = FileTypeHelper.resolveFileType(spaceFileDo.fileName, spaceFileDo.extension)
                    if (extraService.canPreview(normalizedType)) {
                        // The same last-match rule as the online scan applies, but here the mode
                        // must equal OFFLINE.
                        previewable = extraService.getPreviewMode(normalizedType) == "OFFLINE"
                    }
                }
            }
        }

        return previewable
    }

    @JvmStatic
    fun isServiceSupportedFile(spaceFileDo: SpaceFileDo): Boolean {
        return ServiceLocator2.get(CDocumentsService::class.java)?.supportsEdit(spaceFileDo) ?: false
    }

    @JvmStatic
    fun isServiceReady(): Boolean {
        return ServiceLocator2.get(CDocumentsService::class.java)?.isAvailable() ?: false
    }

    @JvmStatic
    fun isServiceEnabled(): Boolean {
        return ServiceLocator2.get(CDocumentsService::class.java)?.isEnabled() ?: false
    }

    @JvmStatic
    fun isFilePreviewable(fileName: String, fileExtension: String): Boolean {
        if (!isCDocumentsAvailable()) {
            return false
        }

        // Rejects only when both are empty; a name with no extension, or an extension with no
        // name, still goes on to the type checks.
        if (TextUtils.isEmpty(fileName) && TextUtils.isEmpty(fileExtension)) {
            return false
        }

        val spaceFileDo = SpaceFileDo()
        spaceFileDo.fileName = fileName
        spaceFileDo.extension = fileExtension

        // Checks run online, then offline, then the preview extension list, stopping at the first
        // true.
        var previewable = isOnlinePreviewable(spaceFileDo)
        if (!previewable) {
            previewable = isOfflinePreviewable(spaceFileDo)
        }

        if (!previewable) {
            previewable = isFileSupportedByPreviewExtension(fileName, fileExtension)
        }

        return previewable
    }

    @JvmStatic
    fun isFileSupportedByPreviewExtension(fileName: String, fileExtension: String): Boolean {
        val previewExtensionContainer = PreviewServiceConfig()
        val previewServices = previewExtensionContainer.previewServices
        if (previewServices != null) {
            // Returns true on the first preview service whose supported types contain the
            // normalized type; a null service list or null type set counts as unsupported.
            for (previewService in previewServices) {
                val normalizedType = FileTypeHelper.resolveFileType(fileName, fileExtension)
                val supportedTypes = previewService.supportFileTypes()
                if (supportedTypes != null && supportedTypes.contains(normalizedType)) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun initialize() {

    }
}
