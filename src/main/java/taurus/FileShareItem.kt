/*
 * Shares one file. The preview inflates the file layout into the parent and shows the name, an
 * icon that ConversationHelper picks from that name, and a size read from the file on disk. Both
 * the message and the share model come from the FileModel, and there is no sender or message list.
 */
package taurus

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.taurus.im.base.model.share.FileModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message
import java.io.File

class FileShareItem(private val fileModel: FileModel) : ShareItem {
    override val sender: ShareSender2?
        get() = null

    override fun buildMessage3(): Message {
        return MessageBuilderUtil.buildMessage(fileModel)
    }

    override fun createView(activity: Activity, parent: ViewGroup): View {
        // With attachToRoot true, inflate returns the parent itself, so the lookups search the
        // parent, and the parent is what createView returns.
        val view = LayoutInflater.from(activity).inflate(R.layout.view_stub_share_file, parent, true)
        val fileIcon = view.findViewById<ImageView>(R.id.image_file)
        val fileName = view.findViewById<TextView>(R.id.tv_file_name)
        val fileSize = view.findViewById<TextView>(R.id.tv_file_size)
        fileName.text = fileModel.fileName
        val helper = ServiceLocator.getService(ConversationHelper::class.java)
        // If no ConversationHelper is found, the drawable is set to null.
        fileIcon.setImageDrawable(helper?.getIcon(fileModel.fileName))
        var size: Long = 0
        // The size stays 0 for an empty or null path. File.length also gives 0 for a missing file,
        // which formatSize turns into an empty string.
        if (!TextUtils.isEmpty(fileModel.path)) {
            size = File(fileModel.path).length()
        }
        fileSize.text = formatSize(size)
        return view
    }

    /**
     * Picks a unit by thresholds: 1536 bytes gives 1536/1024 = 1.5 in the KB string, exactly 1024
     * falls into the byte branch as 1024.0, and 0 gives an empty string.
     */
    private fun formatSize(size: Long): String {
        val formatSize: String
        val KB = 1024L
        val MB = 1024 * KB
        val GB = KB * MB
        if (size >= GB) { //如果当前Byte的值大于等于1GB
            formatSize = String.format(AppContext.getContext().getString(R.string.dialog_share_fail_size_gb), size.toFloat() / GB)
        } else if (size >= MB) { //如果当前Byte的值大于等于1MB
            formatSize = String.format(AppContext.getContext().getString(R.string.dialog_share_fail_size_mb), size.toFloat() / MB)
        } else if (size <= KB) {
            if (size == 0L) {
                formatSize = ""
            } else {
                formatSize = String.format(AppContext.getContext().getString(R.string.dialog_share_fail_size_b), size.toFloat())
            }
        } else {
            formatSize = String.format(AppContext.getContext().getString(R.string.dialog_share_fail_size_kb), size.toFloat() / KB)
        }
        return formatSize
    }

    override val shareModel: ShareModel?
        get() = fileModel

    override fun getMessages(): List<Message?>? {
        return null
    }
}
