/*
 * Shares one folder using the file preview layout, showing the folder name, a fixed folder icon
 * and the size stored in the FolderModel. The message and the share model both come from that
 * model, and there is no sender or message list.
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

class FolderShareItem(private val fileModel: FolderModel) : ShareItem {
    override fun createView(activity: Activity, parent: ViewGroup): View {
        // Inflating with attachToRoot true returns the parent, so lookups search the parent and
        // createView returns it.
        val view = LayoutInflater.from(activity).inflate(R.layout.view_stub_share_file, parent, true)
        val fileIcon = view.findViewById<ImageView>(R.id.image_file)
        val fileName = view.findViewById<TextView>(R.id.tv_file_name)
        val fileSize = view.findViewById<TextView>(R.id.tv_file_size)
        fileName.text = fileModel.folderName
        fileIcon.setImageResource(R.drawable.ic_folder)
        fileSize.text = formatSize(fileModel.size)
        return view
    }

    override val sender: ShareSender2?
        get() = null

    override fun buildMessage3(): Message {
        return MessageBuilderUtil.buildMessage(fileModel)
    }

    override fun getMessages(): List<Message?>? {
        return null
    }

    /**
     * Uses the same thresholds as the file item: 3 * 1024 * 1024 bytes gives 3.0 in the MB string,
     * sizes up to and including 1024 use the byte string, and 0 gives an empty string.
     */
    private fun formatSize(size: Long): String {
        val formatSize: String
        val KB = 1024L
        val MB = 1024 * KB
        val GB = KB * MB
        formatSize = if (size >= GB) { //如果当前Byte的值大于等于1GB
            String.format(AppContext.getContext().getString(R.string.dialog_share_fail_size_gb), size.toFloat() / GB)
        } else if (size >= MB) { //如果当前Byte的值大于等于1MB
            String.format(AppContext.getContext().getString(R.string.dialog_share_fail_size_mb), size.toFloat() / MB)
        } else if (size <= KB) {
            if (size == 0L) {
                ""
            } else {
                String.format(AppContext.getContext().getString(R.string.dialog_share_fail_size_b), size.toFloat())
            }
        } else {
            String.format(AppContext.getContext().getString(R.string.dialog_share_fail_size_kb), size.toFloat() / KB)
        }
        return formatSize
    }

    override val shareModel: ShareModel?
        get() = fileModel
}
