/*
 * The documents module's file page: it shows the file's name and size, and its open button hands
 * the file to DocDownloadDialogActivity, which downloads it and shows it in the viewer for its
 * type. The preview service opens this page for files it previews online, for large files (so no
 * download starts before the user asks) and when no other previewer takes the file.
 */
package com.alibaba.taurus.cdocuments.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.taurus.cdocuments.localpreview.DocDownloadDialogActivity

import taurus.CDocumentsResources

class CDocumentsPreviewActivity : AppCompatActivity() {

    companion object {
        private const val KEY_PREVIEW_MODEL = "PREVIEW_MODEL"

        @JvmStatic
        fun start(model: PreviewModel, context: Context) {
            val intent = Intent(context, CDocumentsPreviewActivity::class.java)
            intent.putExtra(KEY_PREVIEW_MODEL, model)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Fills a file page (name, size as text, open button) for this page and
         * TaurusPreviewActivity; a size that is not a number shows as it is.
         */
        fun bindFile(activity: Activity, file: SpaceFileDo, enabled: Boolean, open: () -> Unit) {
            activity.findViewById<TextView>(CDocumentsResources.id.tv_file_name).text = file.fileName
            val size = file.fileSize?.toLongOrNull()
            activity.findViewById<TextView>(CDocumentsResources.id.tv_file_size).text =
                    if (size != null) Formatter.formatFileSize(activity, size) else file.fileSize.orEmpty()
            val button = activity.findViewById<TextView>(CDocumentsResources.id.dialog_right)
            button.isEnabled = enabled
            button.setOnClickListener { open() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CDocumentsResources.layout.cdocuments_activity_file_preview)
        val model = intent.getSerializableExtra(KEY_PREVIEW_MODEL) as? PreviewModel
        val file = model?.spaceFileDo
        if (file == null) {
            ToastUtil.show(this, "params is invalid")
            finish()
            return
        }
        bindFile(this, file, true) {
            DocDownloadDialogActivity.start(model, this)
        }
    }
}
