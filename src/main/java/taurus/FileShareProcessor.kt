/*
 * Shares a mix of images and files. The preview is a common summary view that counts both lists.
 * getMessages builds one message per model through the MessageShareBuilder from ServiceLocator,
 * images first and then files, each in list order, and drops models whose build returns null.
 * formatSize renders a byte count with the B, KB, MB or GB string.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.alibaba.taurus.im.base.model.share.FileModel
import com.alibaba.taurus.im.base.model.share.ImageModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message

/**
 * Only fileModels reach the base class, so shareModels and the title come from the files, not from
 * the images.
 */
open class FileShareProcessor(imageModels: List<ImageModel>, fileModels: List<FileModel>) :
    BaseShareProcessor(fileModels) {

    private val images: List<ImageModel> = imageModels
    private val files: List<FileModel> = fileModels
    override val tag = "ExternalFileShareProcessor"

    override fun createView(activity: Activity, parent: ViewGroup): View {
        return ShareUtils.buildShareTipView(activity, getTotalSize())
    }

    override fun buildMessage3(): Message? {
        return null
    }

    override fun getMessages(): List<Message>? {
        val list = mutableListOf<Message>()

        if (images.isNotEmpty()) {
            for (model in images) {
                val builder = ServiceLocator.get(MessageShareBuilder::class.java)
                val msg = builder?.buildMessage2(model as ShareModel)
                if (msg != null) {
                    list.add(msg)
                }
            }
        }

        if (files.isNotEmpty()) {
            for (model in files) {
                val builder = ServiceLocator.get(MessageShareBuilder::class.java)
                val msg = builder?.buildMessage2(model as ShareModel)
                if (msg != null) {
                    list.add(msg)
                }
            }
        } else {
            // This log fires whenever fileModels is empty, even if the images have already
            // produced messages.
            ShareLog.error(tag, "fileModels is empty")
        }


        return list
    }


    private fun formatSize(size: Long): String {
        val sizeKB = 1024L
        val sizeMB = 1024L * 1024L
        val sizeGB: Long = 1024L * 1024L * 1024L
        // The largest unit that fits is chosen: 1536 gives 1.5 in the KB string, and 3221225472
        // gives 3.0 in the GB string. Exactly 1024 falls to the byte branch because the KB test is
        // strict, and 0 yields an empty string.
        return if (size >= sizeGB) {
            String.format(
                AppContext.getContext().getString(R.string.dialog_share_fail_size_gb),
                size.toFloat() / sizeGB.toFloat()
            )
        } else if (size >= sizeMB) {
            String.format(
                AppContext.getContext().getString(R.string.dialog_share_fail_size_mb),
                size.toFloat() / sizeMB.toFloat()
            )
        } else if (size > sizeKB) {
            String.format(
                AppContext.getContext().getString(R.string.dialog_share_fail_size_kb),
                size.toFloat() / sizeKB.toFloat()
            )
        } else if (size == 0L) {
            ""
        } else {
            String.format(AppContext.getContext().getString(R.string.dialog_share_fail_size_b), size.toFloat())
        }
    }

    private fun getTotalSize(): Int {
        return files.size + images.size
    }
}
