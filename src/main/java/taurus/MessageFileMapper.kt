/*
 * Turns a chat message whose content type is 6003 into a ChatShareInfo built from a SpaceFileDo
 * read out of the message's custom extension map. The per-message cache in DingMessageHelper is
 * checked first and filled after a parse, so the JSON conversion runs at most once for each cached
 * message. A missing message or content, any other type, or an absent extension yields null.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

class MessageFileMapper {
    companion object {
        @JvmStatic
        fun toFileModel(message: Message?): FileMessageData? {
            if (message?.messageContent() == null) {
                return null
            }

            return when (message.messageContent().type()) {
                // custom message whose extension holds a space file
                6003 -> {
                    val fileModel = ChatShareInfo()
                    // The cached value is untyped, so it is cast to SpaceFileDo only after it is
                    // known to be non-null.
                    var spaceFileDo: Any? = DingMessageHelper.getPayload(message)
                    if (spaceFileDo == null) {
                        val extensionMap = extractExtension(message.messageContent())
                        if (extensionMap != null) {
                            // The string map is serialized to JSON and parsed back so that
                            // fastjson maps its keys onto SpaceFileDo fields.
                            spaceFileDo = JSON.parseObject(
                                JSON.toJSONString(extensionMap),
                                SpaceFileDo::class.java
                            )
                            DingMessageHelper.attach(message, spaceFileDo)
                        }
                    }
                    if (spaceFileDo == null) {
                        null
                    } else {
                        val spaceFile = spaceFileDo as SpaceFileDo
                        fileModel.url = spaceFile.fileName
                        // The fileSize text goes through ConversationIdUtil.parseLong into the
                        // timestamp slot.
                        fileModel.timestamp = ConversationIdUtil.parseLong(spaceFile.fileSize)
                        fileModel.title = spaceFile.dentryId
                        fileModel.description = spaceFile.spaceId
                        fileModel
                    }
                }
                else -> {
                    null
                }
            }
        }

        @JvmStatic
        private fun extractExtension(content: MessageContent): Map<String, String>? {
            // Only custom message contents carry an extension. Other kinds return null, which
            // makes toFileModel return null.
            if (content !is MessageContent.CustomMessageContent) {
                return null
            }
            return content.extension()
        }
    }
}
