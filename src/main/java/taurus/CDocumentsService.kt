/*
 * Declares the operations the manager queries on the registered cloud document service: opening a
 * preview, updating online document info, and reporting readiness plus per-file edit or offline
 * preview support.
 */
package taurus

import com.alibaba.taurus.cdocuments.api.model.OnlineDocInfo
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo

interface CDocumentsService {
    fun updateOnlineDocInfo(onlineDocInfo: OnlineDocInfo)
    fun preview(previewModel: PreviewModel)
    fun isAvailable(): Boolean
    fun supportsEdit(spaceFileDo: SpaceFileDo): Boolean
    fun isEnabled(): Boolean
    fun supportsOfflinePreview(spaceFileDo: SpaceFileDo): Boolean
    fun isStarted(): Boolean
    fun isLoaded(): Boolean
    fun isOnlinePreviewSupported(): Boolean
    fun isEditSupported(): Boolean
}
