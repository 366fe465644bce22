/*
 * The file page for files that an extra preview service (EpExtraPreview) accepts: it shows the
 * file's name and size, and when the model is enabled its open button downloads the file through
 * DocDownloadDialogActivity and shows it in the viewer for its type.
 */
package com.alibaba.taurus.cdocuments.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.localpreview.DocDownloadDialogActivity
import com.alibaba.taurus.cdocuments.preview.model.SpaceFilePreviewModel
import com.alibaba.taurus.cdocuments.ui.activity.CDocumentsPreviewActivity

import taurus.CDocumentsResources

class TaurusPreviewActivity : AppCompatActivity() {

    companion object {
        private const val KEY_MODEL = "SPACE_FILE_PREVIEW_MODEL"

        @JvmStatic
        fun start(model: SpaceFilePreviewModel, context: Context) {
            val intent = Intent(context, TaurusPreviewActivity::class.java)
            intent.putExtra(KEY_MODEL, model)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CDocumentsResources.layout.cdocuments_activity_file_preview)
        val model = intent.getSerializableExtra(KEY_MODEL) as? SpaceFilePreviewModel
        val file = model?.spaceFileDo
        if (file == null) {
            ToastUtil.show(this, "params is invalid")
            finish()
            return
        }
        CDocumentsPreviewActivity.bindFile(this, file, model.enabled) {
            DocDownloadDialogActivity.start(PreviewModel.create(file, "preview", model.bizType), this)
        }
    }
}
