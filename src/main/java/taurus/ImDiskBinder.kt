/*
 * Reacts to message-change callbacks from AIMMsgService for custom messages of type 6002 or 6003.
 * When such a message reaches sent-success status, its dentryId is read from the custom extension
 * and bound to the message id through DiskService, on a separately started task. When such a
 * message's extension changes, its biz tag and text are fetched from MessagesBizInfoPlugin and
 * written back as a local biz-info update. One listener instance is shared, so registration can be
 * repeated.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgBizInfo
import com.alibaba.android.ark.AIMMsgBizUpdateInfo
import com.alibaba.android.ark.AIMMsgSendStatus
import com.alibaba.android.ark.AIMMsgService
import com.alibaba.android.ark.AIMMsgUpdateMode
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.MessageDelegate
import com.alibaba.wukong.plugin.MessagesBizInfoPlugin

object ImDiskBinder {
    private const val TAG = "ImDiskBinder"

    private val msgChangeListener = MsgChangeListener()

    fun registerListener(aimMsgService: AIMMsgService) {
        // Removing the shared listener before adding it means repeated calls to registerListener
        // leave one registration, not duplicates.
        aimMsgService.RemoveMsgChangeListener(msgChangeListener)
        aimMsgService.AddMsgChangeListener(msgChangeListener)
    }

    private class BindFileRunnable(private val diskService: DiskService, private val dentryId: String, private val messageDelegate: MessageDelegate) : Runnable {

        override fun run() {
            // The message id is passed in its string form; a failed result is only logged, with no
            // retry.
            val result = diskService.bindFileWithMessage(
                    dentryId,
                    messageDelegate.messageId().toString()
            )
            if (!result.isSuccess()) {
                Logger2.e(TAG, "bind file with msg failed! dentryId=$dentryId, ${result.getError()!!.errorMessage}")
            }
        }

    }

    private class MsgChangeListener : OnMsgChangeListenerApi {

        override fun OnMsgStatusChanged(aimMessage: ArrayList<AIMMessage>?) {
            if (CollectionUtils.isEmpty(aimMessage)) {
                return
            }
            for (message in aimMessage!!) {
                if (!isDiskMessage(message)) {
                    continue
                }
                val messageDelegate = MessageDelegate.fromAIMMessage(message)
                val diskService = ServiceLocator.get(DiskService::class.java)
                // A null dentryId becomes an empty string, so the single isEmpty check below
                // covers both cases.
                var dentryId = extractDentryId(messageDelegate)
                if (dentryId == null) {
                    dentryId = ""
                }
                // This skips only this message, so when one message lacks a service or a
                // dentryId, later disk messages in the same batch are still
                // bound.
                if (diskService == null || dentryId!!.isEmpty()) {
                    Logger2.e(TAG, "bind file with msg failed! diskService=$diskService, dentryId=$dentryId")
                    continue
                }
                ActivityHelper2.newTask("ImDiskBinder-OnMsgStatusChanged")
                        .start(BindFileRunnable(diskService, dentryId, messageDelegate))
            }
        }

        override fun OnMsgExtensionChanged(aimMessage: kotlin.collections.ArrayList<com.alibaba.android.ark.AIMMessage>?) {
            if (CollectionUtils.isEmpty(aimMessage)) {
                return
            }

            for (it in aimMessage!!) {
                // Each matching message goes to updateBizInfo in its own one-element list, so
                // every one leads to a separate UpdateLocalMessagesBizInfo call.
                if (it.content.customContent.type == 6003 || it.content.customContent.type == 6002) {
                    updateBizInfo(arrayListOf(it))
                }
            }

        }
    }

    fun updateBizInfo(list: kotlin.collections.ArrayList<com.alibaba.android.ark.AIMMessage>) {

        if (list.isEmpty()) {
            return
        }

        // If the message service is unavailable, the whole batch is dropped without logging.
        val aimMsgService = ServiceLocator3.getInstance().getMsgService()
        if (aimMsgService != null) {
            val updateList = ArrayList<AIMMsgBizUpdateInfo>()

            for (message in list.map { MessageDelegate.fromAIMMessage(it) }) {
                // The plugin is looked up for each converted message; when none is registered,
                // every message is skipped and nothing is updated.
                val plugin = PluginManager3.getInstance().getSinglePlugin(MessagesBizInfoPlugin::class.java)
                if (plugin == null) {
                    continue
                }

                try {
                    val info = plugin.getMsgBizUpdateInfo(message)
                    if (info != null) {
                        val updateInfo = AIMMsgBizUpdateInfo()
                        updateInfo.cid = info.cid
                        updateInfo.localid = info.localId
                        val updateMode = info.updateMode
                        // The update mode is carried across by its numeric value, so both enums
                        // must keep matching values.
                        updateInfo.updateMode = AIMMsgUpdateMode.forValue(updateMode.value)
                        // bizInfo is attached only when the tag or the text is non-empty; with
                        // both empty, the update goes out without it.
                        if (!TextUtils.isEmpty(info.bizTag) || !TextUtils.isEmpty(info.bizText)) {
                            updateInfo.bizInfo = AIMMsgBizInfo()
                            updateInfo.bizInfo.bizTag = info.bizTag
                            updateInfo.bizInfo.bizText = info.bizText
                        }

                        updateList.add(updateInfo)
                    }
                } catch (e: Exception) {
                    // A failure on one message is logged and the loop continues with the next.
                    Logger2.logException("ImDiskBinder", "updateCustomMessagesBizInfoByPlugin failed!", e)
                }

            }
            if (!updateList.isEmpty()) {
                aimMsgService.UpdateLocalMessagesBizInfo(updateList, null)
            }
        }

    }

    private fun extractDentryId(messageDelegate: MessageDelegate): String? {
        // Only CustomMessageContent can yield an id. An empty extension map, or a missing or empty
        // dentryId entry, returns null after logging.
        val messageContent = messageDelegate.messageContent()
        if (messageContent is MessageContent.CustomMessageContent) {
            val extension = messageContent.extension()
            if (extension.isEmpty()) {
                Logger2.e(TAG, "message extension is empty!")
                return null
            }

            val dentryId = extension["dentryId"]
            if (TextUtils.isEmpty(dentryId)) {
                Logger2.e(TAG, "message dentryId is empty!")
                return null
            }
            return dentryId
        }

        Logger2.e(TAG, "content is not CustomMessageContent")
        return null
    }

    private fun isDiskMessage(aimMessage: AIMMessage): Boolean {
        return (aimMessage.status == AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS) &&
                (aimMessage.content.customContent.type == 6003 || aimMessage.content.customContent.type == 6002)
    }
}
