/*
 * Links IM file messages with disk entries and refreshes their local business info.
 * registerMsgListener attaches one shared listener object to the IM message service. When a
 * message of custom type 6003 or 6002 reaches sent-successful status, the listener reads dentryId
 * from the message extension. On a new worker thread it then asks DiskService to rename that entry
 * to the message id. When the extensions of such messages change, updateBizInfo asks
 * MessagesBizInfoPlugin for update data and pushes it to the IM service's local store in one
 * batch.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgBizInfo
import com.alibaba.android.ark.AIMMsgBizUpdateInfo
import com.alibaba.android.ark.AIMMsgSendStatus
import com.alibaba.android.ark.AIMMsgService
import com.alibaba.android.ark.AIMMsgUpdateMode
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.MessageDelegate
import com.alibaba.wukong.plugin.MessagesBizInfoPlugin

/**
 * 用于 im 与钉盘相关的业务提供辅助方法以及监听
 */
object DiskMessageBinder {
    private const val LOG_TAG = "ImDiskBinder"

    /**
     * 注册 IM 消息监听
     */
    fun registerMsgListener(imService: AIMMsgService) {
        imService.RemoveMsgChangeListener(MSG_LISTENER)
        imService.AddMsgChangeListener(MSG_LISTENER)
    }

    private val MSG_LISTENER = object : MsgChangeListenerAdapter() {
        override fun OnMsgStatusChanged(imMsgList: ArrayList<AIMMessage>?) {
            // skip empty imMsgList
            if (CollectionUtil2.isEmpty(imMsgList)) {
                return
            }
            for (im in imMsgList!!) {
                // Only messages that are both sent successfully and of the two custom types are
                // bound. Other status changes pass through untouched.
                if (isSentFileMessage(im)) {
                    val msg = MessageDelegate.wrap(im)
                    val diskService: DiskService? = ServiceLocator2.getService(DiskService::class.java)
                    // A null dentryId becomes an empty string, so the check below treats a missing
                    // value and an empty one the same way.
                    val dentryId = extractDentryId(msg) ?: ""
                    if (diskService != null && dentryId.isNotEmpty()) {
                        // bind on a separate worker thread
                        ActivityUtils.createThread("ImDiskBinder-OnMsgStatusChanged").start {
                            val result = diskService.renameDentry(dentryId, msg.messageId().toString())
                            if (!result.isSuccess()) {
                                TaurusLog2.logError(LOG_TAG, "bind file with msg failed! dentryId=" + dentryId + ", " + result.error().errorMsg)
                            }
                        }
                    } else {
                        TaurusLog2.logError(LOG_TAG, "bind file with msg failed! diskService=" + diskService + ", dentryId=" + dentryId)
                        continue
                    }
                }
            }
        }

        override fun OnMsgExtensionChanged(imMsgList: ArrayList<AIMMessage>?) {
            // skip empty imMsgList
            if (CollectionUtil2.isEmpty(imMsgList)) {
                return
            }
            for (im in imMsgList!!) {
                // Each matching message is passed alone in a one-element list, so updateBizInfo is
                // called once per message.
                if (im.content.customContent.type == 6003 || im.content.customContent.type == 6002) {
                    updateBizInfo(arrayListOf(im))
                }
            }
        }
    }

    private fun isSentFileMessage(imMsg: AIMMessage): Boolean {
        return imMsg.status == AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS && (imMsg.content.customContent.type == 6003 || imMsg.content.customContent.type == 6002)
    }

    /**
     * Returns the dentryId value from a custom message's extension map. It logs and returns null
     * when the content is not custom, the extension is empty, or the value is empty.
     */
    private fun extractDentryId(msg: Message): String? {
        val content = msg.messageContent()
        if (content is MessageContent.CustomMessageContent) {
            val ext = content.extension()
            if (ext.isEmpty()) {
                TaurusLog2.logError(LOG_TAG, "message extension is empty!")
                return null
            }

            val dentryId = ext["dentryId"]
            if (TextUtils.isEmpty(dentryId)) {
                TaurusLog2.logError(LOG_TAG, "message dentryId is empty!")
                return null
            }

            return dentryId
        } else {
            TaurusLog2.logError(LOG_TAG, "content is not CustomMessageContent")
            return null
        }
    }

    /**
     * Builds AIMMsgBizUpdateInfo entries from the plugin's answer for each converted message and
     * sends them all in one UpdateLocalMessagesBizInfo call. It returns early on an empty list or
     * when no message service is available.
     */
    fun updateBizInfo(msgList: ArrayList<AIMMessage>) {
        if (msgList.isEmpty()) {
            return
        }
        val imSDK = ServiceLocator3.getAimManager().getMsgService()
        if (imSDK == null) {
            return
        }

        val updateInfo = ArrayList<AIMMsgBizUpdateInfo>()

        for (msg in MessageConverter.toMessages(msgList)) {
            // The plugin is looked up again for each message. When no plugin is found, that
            // message adds nothing.
            val plugin = PluginManager3.getInstance().getSinglePlugin<MessagesBizInfoPlugin>(MessagesBizInfoPlugin::class.java)
            if (plugin != null) {
                // The try wraps a single message, so a plugin exception drops only that message's
                // update and the rest still go out.
                try {
                    val pluginUpdateInfo = plugin.getMsgBizUpdateInfo(msg)
                    if (pluginUpdateInfo != null) {
                        val bizInfoMsg = AIMMsgBizUpdateInfo()
                        bizInfoMsg.cid = pluginUpdateInfo.cid
                        bizInfoMsg.localid = pluginUpdateInfo.localId
                        bizInfoMsg.updateMode = AIMMsgUpdateMode.forValue(pluginUpdateInfo.updateMode.value)
                        // bizInfo is attached only when the tag or the text is non-empty.
                        // Otherwise the update carries just cid, localid and the update mode.
                        if (!TextUtils.isEmpty(pluginUpdateInfo.bizTag) || !TextUtils.isEmpty(pluginUpdateInfo.bizText)) {
                            bizInfoMsg.bizInfo = AIMMsgBizInfo()
                            bizInfoMsg.bizInfo.bizTag = pluginUpdateInfo.bizTag
                            bizInfoMsg.bizInfo.bizText = pluginUpdateInfo.bizText
                        }
                        updateInfo.add(bizInfoMsg)
                    }
                } catch (e: Exception) {
                    TaurusLog2.logErrorWithThrowable(LOG_TAG, "updateCustomMessagesBizInfoByPlugin failed!", e)
                }
            }
        }

        // No service call is made when no plugin produced any data.
        if (!updateInfo.isEmpty()) {
            imSDK.UpdateLocalMessagesBizInfo(updateInfo, null)
        }
    }
}
