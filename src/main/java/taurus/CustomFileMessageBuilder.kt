/*
 * Builds an outgoing file message for a local path and is registered as a cached plugin. The
 * file's path, name, lowercased suffix and length, plus the encrypt module's feature switch, go
 * into a string extension map. The IM MessageBuilder service wraps that map into custom content
 * and then into a message. Encrypted conversations get content type 6008 and all others get 6003.
 */
package taurus

import com.alibaba.android.encrypt.OpenEncryptModule
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder

import java.io.File
import java.util.Locale

@RegisterPlugin(value = "chat_custom_file_message_builder", cacheType = PluginCacheType.CACHE)
open class CustomFileMessageBuilder : DecryptTask.CustomFileBuilder {

    override fun buildFileMessage(conversation: Conversation, filePath: String): Message? {
        val file = File(filePath)
        // The content type is the only thing that differs between encrypted and plain
        // conversations.
        return if (ConversationUtils.isEncryptedConversation(conversation)) buildCustomFileMessage(file, 6008) else buildCustomFileMessage(file, 6003)
    }

    private fun buildCustomFileMessage(file: File, messageType: Int): Message? {
        val imMessageBuilder = IMEngine.getIMService(MessageBuilder::class.java)
        val extension = HashMap<String, String>(5)
        extension["f_encrypt"] = OpenEncryptModule.getInstance().isFeatureOpen().toString()
        extension["dentryId"] = file.absolutePath
        extension["fileName"] = file.name
        extension["fileType"] = CacheDirProvider.getFileNameSuffix(file.name).lowercase(Locale.getDefault())
        // fileSize is File.length, which is 0 when the path does not exist, and f_encrypt holds
        // the text true or false.
        extension["fileSize"] = file.length().toString()

        val content = IMEngine.getIMService(MessageBuilder::class.java).buildCustomMessageContent(messageType, messageType, null, 0, extension)

        return imMessageBuilder.buildMessage(content)
    }
}
