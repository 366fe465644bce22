/*
 * Handles ACTION_SEND / ACTION_SEND_MULTIPLE intents from other apps: shared images become an
 * ImageShareProcessor, shared videos a VideoShareProcessor, other shared files an
 * ExternalFileShareProcessor (a mix of pictures and other files a FileShareProcessor), and shared
 * text without files a LinkShareProcessor; each model is tagged with the sending app's name, and
 * the processor is handed to ShareUtils.shareToIm, which lets the user pick the chat. handleIntent
 * answers whether the intent was a share it could take.
 */
package taurus

import android.content.Intent
import android.text.TextUtils
import com.alibaba.taurus.im.base.model.share.FileModel
import com.alibaba.taurus.im.base.model.share.ImageModel
import com.alibaba.taurus.im.base.model.share.LinkModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.taurus.im.base.model.share.VideoModel
import java.io.File

class ShareIntentHandler(private val holder: ShareActivityHolder) {

    fun handleIntent(intent: Intent): Boolean {
        val action = intent.action
        if (!Intent.ACTION_SEND.equals(action, true) && !Intent.ACTION_SEND_MULTIPLE.equals(action, true)) {
            return false
        }
        val activity = holder.activity
        val uris = ShareUtils.getSharedUris(intent)
        val models: List<ShareModel>
        val processor: BaseShareProcessor
        if (uris.isEmpty()) {
            val text = intent.getStringExtra(Intent.EXTRA_TEXT)
            if (TextUtils.isEmpty(text)) {
                ShareLog.debug(TAG, "nothing shared")
                return false
            }
            val link = LinkModel()
            val subject = intent.getStringExtra(Intent.EXTRA_SUBJECT)
            link.title = if (TextUtils.isEmpty(subject)) text else subject
            link.content = text
            link.url = text
            val links = listOf(link)
            models = links
            processor = LinkShareProcessor(links)
        } else {
            val paths = ShareUtils.getPathsFromUris(activity, uris)
            if (paths.isEmpty()) {
                ShareLog.debug(TAG, "no readable file in the shared uris")
                return false
            }
            val type = intent.type
            if (type != null && type.startsWith("image/")) {
                val images = paths.map(::imageOf)
                models = images
                processor = ImageShareProcessor(images)
            } else if (type != null && type.startsWith("video/")) {
                val videos = paths.map { path -> VideoModel().also { it.path = path; it.fileName = File(path).name } }
                models = videos
                processor = VideoShareProcessor(videos)
            } else {
                // A mix of pictures and other files keeps the pictures as images.
                val (imagePaths, filePaths) = paths.partition { PictureUtil.isImageFile(it) }
                if (imagePaths.isNotEmpty() && filePaths.isNotEmpty()) {
                    val images = imagePaths.map(::imageOf)
                    val files = filePaths.map(::fileOf)
                    models = images + files
                    processor = FileShareProcessor(images, files)
                } else {
                    val files = paths.map(::fileOf)
                    models = files
                    processor = ExternalFileShareProcessor(files)
                }
            }
        }
        for (model in models) {
            ExternalShareInfoHelper.fillSourceAppName(model, activity)
        }
        ShareUtils.shareToIm(activity, processor)
        return true
    }

    /** A shared picture at the path, with its size. */
    private fun imageOf(path: String) = ImageModel().also { it.path = path; it.picSize = File(path).length() }

    /** A shared file at the path, with its name and size. */
    private fun fileOf(path: String) = FileModel().also { it.path = path; it.fileName = File(path).name; it.size = File(path).length() }

    companion object {
        private const val TAG = "ShareIntentHandler"
    }
}
