/*
 * Sends files from cloud space into a chat, for the "send from cloud space" item of the chat's file
 * sheet. send opens the cloud-disk file picker (DiskServiceImpl.select) and sends each picked
 * file into the conversation as a space-file card whose dentryId is the picked file's id;
 * SpaceFileMessagePreSendPlugin then copies that file into the conversation's space before the
 * message goes out. An encrypted file carries its media id and encryption meta along. Without a
 * conversation or a registered picker nothing opens.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.SelectType
import com.alibaba.taurus.im.base.model.share.EncryptFileModel
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.SendNameAppender

class CloudSpaceSender {

    fun send(conversation: Conversation?) {
        conversation ?: return
        // Files go out one message each, in the order picked.
        DiskServiceImpl.select<DiskFile>(SelectType.FILE) { files -> files.forEach { sendFile(conversation, it) } }
    }

    private fun sendFile(conversation: Conversation, file: DiskFile) {
        val model = EncryptFileModel().apply {
            fileName = file.name
            // The model's path carries the disk entry id, not a local path.
            path = file.id
            size = file.size
            mediaId = file.mediaId.ifEmpty { null }
        }
        val message = MessageBuilderUtil.buildMessage(model) ?: return
        if (file.encrypted) {
            EncryptUtils.saveEncryptMeta(file.encryptMeta, message)
        }
        message.sendTo(conversation, null as SendNameAppender?, null)
    }
}
