/*
 * Shares one folder through the same file preview layout, with a fixed folder icon. The size is
 * taken from the model rather than from disk, and the model is also the message source.
 */
package taurus

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.taurus.im.base.model.share.FolderModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message

class FolderShareHandler(private val fileModel: FolderModel) : ShareHandler {
    override fun createView(activity: Activity, parent: ViewGroup): View {
        // Inflating with attachToRoot set to true returns parent, so the views are looked up
        // across the whole parent.
        val rootView: View = LayoutInflater.from(activity).inflate(ResourceHolder.layout.view_stub_share_file, parent, true)
        val ivFileIcon = rootView.findViewById<View>(ResourceHolder.id.image_file) as ImageView
        val tvFileName = rootView.findViewById<View>(ResourceHolder.id.tv_file_name) as TextView
        val tvFileSize = rootView.findViewById<View>(ResourceHolder.id.tv_file_size) as TextView
        tvFileName.text = fileModel.folderName
        ivFileIcon.setImageResource(ResourceHolder.drawable.ic_folder)
        // A model size of 0 leaves the size text empty.
        val size = fileModel.size
        tvFileSize.text = formatSize(size)
        return rootView
    }

    override fun getSender(): ShareSender? {
        return null
    }

    override fun getShareModel(): ShareModel? {
        return fileModel
    }

    override fun getMessages(): List<Message>? {
        return null
    }

    override fun toMessage(): Message? {
        return MessageBuilderUtil.buildMessage(fileModel)
    }

    /**
     * Uses the same unit rules as the file preview: at least 1073741824 bytes is gigabytes, at
     * least 1048576 is megabytes, above 1024 is kilobytes, 0 is empty, and anything else is bytes.
     * For example, 3221225472 gives 3.0 in the gigabyte format, and 1024 gives 1024.0 in the byte
     * format.
     */
    private fun formatSize(size: Long): String {
        val sizeKb: Long = 1024
        val sizeMb = sizeKb * 1024L
        val sizeGb = sizeKb * sizeMb
        return if (size >= sizeGb) {
            String.format(
                AppContext.getContext().getString(ResourceHolder.string.dialog_share_fail_size_gb),
                size.toFloat() / sizeGb
            )
        } else if (size >= sizeMb) {
            String.format(
                AppContext.getContext().getString(ResourceHolder.string.dialog_share_fail_size_mb),
                size.toFloat() / sizeMb
            )
        } else if (size > 1024) {
            String.format(
                AppContext.getContext().getString(
                    ResourceHolder.string.dialog_share_fail_size_kb
                ),
                size.toFloat() / 1024L
            )
        } else if (size == 0L) {
            ""
        } else {
            String.format(AppContext.getContext().getString(ResourceHolder.string.dialog_share_fail_size_b), size.toFloat())
        }
    }
}
