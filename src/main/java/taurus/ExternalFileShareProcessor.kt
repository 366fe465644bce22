/*
 * Share processor for files shared from outside. It shows a preview of the chosen files and turns
 * each FileModel into a message. A single file gets a detailed row with its name, icon and
 * formatted size. Several files get the common summary view, which shows only the count.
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
import com.alibaba.wukong.im.Message
import java.io.File

/**
 * 外部文件分享处理器
 */
open class ExternalFileShareProcessor(fileModels: List<FileModel>) : BaseShareProcessor(fileModels) {

    private val files = fileModels
    private val TAG = "ExternalFileShareProcessor"

    override val tag: String
        get() = TAG


    override fun createView(activity: Activity, parent: ViewGroup): View {
        if (files.size == 1) {
            val file = files[0]

            // With attachToRoot set to true, inflate returns parent itself. The lookups below
            // therefore search parent, and parent is what createView returns.
            val contentView = LayoutInflater.from(activity).inflate(R.layout.external_share_file_content_layout, parent, true)

            val ivFileIcon = contentView.findViewById<View>(R.id.image_file) as ImageView
            val tvFileName = contentView.findViewById<View>(R.id.tv_file_name) as TextView
            val tvFileSize = contentView.findViewById<View>(R.id.tv_file_size) as TextView

            tvFileName.text = file.fileName
            val conversationHelper: ConversationHelper? = ServiceLocator2.getService(ConversationHelper::class.java)
            ivFileIcon.setImageDrawable(conversationHelper?.getIcon(file.fileName))
            // An empty path, or a missing or empty file that File.length reports as 0, shows an
            // empty size text.
            tvFileSize.text = formatSize(if (!TextUtils.isEmpty(file.path)) File(file.path).length() else 0)

            return contentView
        } else {
            return ShareUtils.buildShareTipView(activity, files.size)
        }
    }

    override fun getMessages(): List<Message?>? {
        var result: List<Message>? = null

        if (files.size > 0) {
            result = ArrayList<Message>()
            for (file in files) {
                // The builder service is looked up for each file. When it is absent or returns
                // null, that file is left out. The list can then be shorter than files or empty,
                // but it is never null.
                val messagesShareBuilder: MessageShareBuilder? = ServiceLocator2.getService(MessageShareBuilder::class.java)
                val message: Message? = messagesShareBuilder?.buildMessage2(file)
                if (message != null) {
                    result.add(message)
                }
            }
        } else {
            ShareLog.error(tag, "fileModels is empty")
            result = ArrayList()
        }

        return result
    }

    override fun buildMessage3(): Message? {
        return null
    }

    //格式化分享的文件大小
    private fun formatSize(length: Long): String {
        var formatSize = ""
        // Units step by 1024: 1536 bytes passes 1.5 to the KB format string, and 2147483648 passes
        // 2.0 to the GB one. Exactly 1024 fails the strict KB test and is passed as 1024.0 to the
        // byte string. 0 gives an empty string.
        if (length >= 1024 * 1024 * 1024) {
            formatSize = String.format(
                AppContext2.getContext().getString(R.string.dialog_share_fail_size_gb),
                length.toFloat() / (1024 * 1024 * 1024)
            )
        } else if (length >= 1024 * 1024) {
            formatSize = String.format(
                AppContext2.getContext().getString(R.string.dialog_share_fail_size_mb),
                length.toFloat() / (1024 * 1024)
            )
        } else if (length > 1024) {
            formatSize = String.format(
                AppContext2.getContext().getString(R.string.dialog_share_fail_size_kb),
                length.toFloat() / 1024
            )
        } else if (length == 0L) {
            formatSize = ""
        } else {
            formatSize = String.format(
                AppContext2.getContext().getString(R.string.dialog_share_fail_size_b),
                length.toFloat()
            )
        }


        return formatSize
    }

}
