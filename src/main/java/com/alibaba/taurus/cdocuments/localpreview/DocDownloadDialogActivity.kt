/*
 * The download dialog of local preview: it downloads a cloud-space file through DiskService2 into
 * the app's cache (cdocuments/<spaceId>/<dentryId>/<name>), showing the progress, and then shows
 * it: pictures, videos and audio (type codes 214, 215, 216) in PreviewActivity, other files in
 * the registered DocumentService. Cancel closes the dialog and drops the result; a failed download
 * shows a toast and closes it.
 */
package com.alibaba.taurus.cdocuments.localpreview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.docinterface.Document

import java.io.File

import taurus.CDocumentsResources
import taurus.CloudDocumentsLogger
import taurus.DiskFileRequest
import taurus.DiskService2
import taurus.DocumentService
import taurus.FileTypeHelper
import taurus.ServiceLocator2

class DocDownloadDialogActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "DocDownloadDialog"
        private const val KEY_PREVIEW_MODEL = "PREVIEW_MODEL"

        @JvmStatic
        fun start(model: PreviewModel, context: Context) {
            val intent = Intent(context, DocDownloadDialogActivity::class.java)
            intent.putExtra(KEY_PREVIEW_MODEL, model)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var previewModel: PreviewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CDocumentsResources.layout.cdocuments_layout_download_dialog)
        val model = intent.getSerializableExtra(KEY_PREVIEW_MODEL) as? PreviewModel
        val file = model?.spaceFileDo
        val diskService = ServiceLocator2.get(DiskService2::class.java)
        if (file == null || file.spaceId.isNullOrEmpty() || file.dentryId.isNullOrEmpty() || file.fileName.isNullOrEmpty() || diskService == null) {
            ToastUtil.show(this, getString(CDocumentsResources.string.download_error_str))
            finish()
            return
        }
        previewModel = model
        findViewById<TextView>(CDocumentsResources.id.dialog_title).text = file.fileName
        val info = findViewById<TextView>(CDocumentsResources.id.dialog_info)
        info.setText(CDocumentsResources.string.downloading)
        findViewById<TextView>(CDocumentsResources.id.dialog_left).setOnClickListener { finish() }

        // Only the last part of the name is used, so a name cannot lead out of the cache folder.
        val target = File(File(cacheDir, "cdocuments" + File.separator + file.spaceId + File.separator + file.dentryId), File(file.fileName).name)
        target.parentFile?.mkdirs()
        val request = DiskFileRequest.DiskFileRequestBuilder(file.spaceId, file.dentryId)
                .withPath(target.absolutePath)
                .withBiz(model.bizType.orEmpty())
                .build()
        diskService.downloadFile(request, object : DiskService2.DownloadCallback {
            override fun onProgress(current: Long, total: Long) {
                if (total > 0) {
                    runOnUiThread { info.text = "${current * 100 / total}%" }
                }
            }

            override fun onDownloaded(diskFile: DiskFile, localPath: String) {
                runOnUiThread {
                    if (!isFinishing) {
                        open(file, localPath)
                        finish()
                    }
                }
            }

            override fun onFailed(errorCode: String, errorMsg: String) {
                CloudDocumentsLogger.logError(TAG, "download failed $errorCode $errorMsg")
                runOnUiThread {
                    if (!isFinishing) {
                        ToastUtil.show(this@DocDownloadDialogActivity, getString(CDocumentsResources.string.download_error_str))
                        finish()
                    }
                }
            }
        })
    }

    /** Shows the downloaded file in the viewer for its type. */
    private fun open(file: SpaceFileDo, path: String) {
        val code = FileTypeHelper.getFileTypeCode(file.fileName, file.extension)
        if (code != 0) {
            PreviewActivity.startPreview(this, code, path, true, previewModel)
            return
        }
        val document = Document(FileTypeHelper.resolveFileType(file.fileName, file.extension), path)
        val documentService = ServiceLocator2.getService(DocumentService::class.java)
        if (documentService != null && documentService.canOpen(document)) {
            documentService.openDocument(this, document)
        } else {
            ToastUtil.show(this, getString(CDocumentsResources.string.cdocument_open_app_not_found))
        }
    }
}
