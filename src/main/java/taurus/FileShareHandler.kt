/*
 * Shares one file: the model serves as both the share model and the message source. createView
 * fills a file preview with the name, a provider icon and the on-disk size formatted by unit.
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

/**
 * 文件类型分享实体
 *
 */
class FileShareHandler(
    private val fileModel: FileModel
) : ShareHandler {

    override fun getShareModel(): ShareModel? {
        return fileModel
    }

    override fun getSender(): ShareSender? {
        return null
    }

    override fun getMessages(): List<Message>? {
        return null
    }

    override fun toMessage(): Message? {
        return MessageBuilderUtil.buildMessage(fileModel)
    }

    override fun createView(activity: Activity, parent: ViewGroup): View {
        // With attachToRoot set to true, inflate returns parent, so the lookups below search the
        // whole parent and not only the inflated layout.
        val rootView: View = LayoutInflater.from(activity).inflate(ResourceHolder.layout.view_stub_share_file, parent, true)
        val ivFileIcon =
            rootView.findViewById<View>(ResourceHolder.id.image_file) as ImageView
        val tvFileName: TextView = rootView.findViewById<View>(ResourceHolder.id.tv_file_name) as TextView
        val tvFileSize: TextView = rootView.findViewById<View>(ResourceHolder.id.tv_file_size) as TextView
        tvFileName.setText(fileModel.fileName)
        val fileIconProvider: ConversationHelper? = ServiceLocator.getService(ConversationHelper::class.java)
        // When no ConversationHelper is registered, the icon drawable is set to null.
        ivFileIcon.setImageDrawable(fileIconProvider?.getIcon(fileModel.fileName))

        // The size is read from disk. An empty path gives 0, and File.length also gives 0 for a
        // missing file, so the size text becomes empty.
        val size = if (!TextUtils.isEmpty(fileModel.path)) File(fileModel.path).length() else 0L
        tvFileSize.setText(formatSize(size))
        return rootView
    }

    /**
     * Picks the largest unit the size reaches and formats the divided value with that unit's
     * string resource. For example, 1536 bytes is above 1024 and below 1048576, giving 1.5 in the
     * kilobyte format.
     */
    private fun formatSize(size: Long): String {
        val sizeKb: Long = 1024
        val sizeMb = sizeKb * 1024L
        val sizeGb = sizeKb * sizeMb
        var strSize = ""
        strSize =
            if (size >= sizeGb) {
                String.format(
                    AppContext.getContext().getString((ResourceHolder.string.dialog_share_fail_size_gb)),
                    size.toFloat() / sizeGb
                )
            } else if (size >= sizeMb) {
                String.format(
                    AppContext.getContext().getString(ResourceHolder.string.dialog_share_fail_size_mb),
                    size.toFloat() / sizeMb
                )
            } else if (size > 1024) {
                // The comparison is strict, so exactly 1024 bytes falls through to the byte format
                // as 1024.0.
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

        return strSize
    }
}
