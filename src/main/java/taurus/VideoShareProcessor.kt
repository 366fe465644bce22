/*
 * Builds one message per video. When a built video message has no picture URL, it asks
 * ExternalShareInfoHelper for a cover from the model's path and origId. ThumbnailCallback writes
 * the returned path into that message's video content, so the cover lands on the same object
 * already placed in the returned list.
 */
package taurus

import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.taurus.im.base.model.share.VideoModel
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

class VideoShareProcessor(videoModels: List<VideoModel>) :
    ExternalFileShareProcessor(videoModels) {

    private val videos: List<VideoModel> = videoModels

    override fun getMessages(): MutableList<Message>? {
        if (videos.isNotEmpty()) {
            val files = mutableListOf<Message>()
            for (model in videos) {
                val builder = ServiceLocator.get(MessageShareBuilder::class.java)
                // A null builder or a null message skips the video without adding anything to the
                // list.
                builder?.buildMessage2(model as ShareModel)?.let { message ->
                    loadThumbnail(message, model)
                    files.add(message)
                }
            }
            return files
        }

        ShareLog.error(tag, "fileModels is empty")
        return mutableListOf()
    }

    private fun loadThumbnail(message: Message, model: VideoModel) {
        val content = message.messageContent()
        if (content is MessageContent.VideoContent) {
            val videoContent = content as MessageContent.VideoContent
            val picUrl = videoContent.picUrl()
            if (picUrl.isNullOrEmpty()) {
                ExternalShareInfoHelper.loadVideoCover(model.path, model.origId, ThumbnailCallback(videoContent))
            }
        }
    }

    inner class ThumbnailCallback(private val content: MessageContent.VideoContent) : ResultCallback2<String, String> {

        /**
         * A null cover path fails the cast.
         */
        override fun onSuccess(result: String?) {
            applyThumbnail((result as String))
        }
        override fun onError(error: String?) {
            logError((error as String))
        }

        fun applyThumbnail(result: String) {
            content.setPicUrl(result)
        }

        /**
         * Because ThumbnailCallback is an inner class, it can reach the outer processor's tag.
         */
        fun logError(error: String) {
            ShareLog.error(tag, "getVideoThumbPath error${error}")
        }
    }
}
