/*
 * Guards outgoing text in a conversation before it is sent. The host first hands over the
 * conversation. truncateToLimit then trims input in external conversations, and checkText blocks
 * any text that EncryptUtil.hasWaterMask flags. A blocked check returns a tip message, files an
 * audit and risk report through reportSensitiveWord, and shows its own toast only when system
 * notifications are off. The conversation field is the shared state: until setConversation runs,
 * truncation does nothing and reports carry no conversation ids.
 */
package taurus

import android.text.Editable
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.fastjson.JSONObject
import com.alibaba.wukong.im.Conversation

@RegisterPlugin("chat_text_message_preSend_plugin")
open class TextMessagePreSendPlugin2 : PreSendPlugin {

    private var conversation: Conversation? = null
    /**
     * Character cap that applies only to external conversations; it is also passed into the toast
     * string as its format argument.
     */
    private val maxLength: Int = 5000 // 最大输入字符限制

    override fun setConversation(conversation: Conversation) {
        this.conversation = conversation
    }

    override fun truncateToLimit(editable: Editable) {
        // 企业外部群聊，限制5000字以上
        if (conversation != null && ConversationUtils.isExternalConversation(conversation)) {
            // Example: with 5200 characters the toast shows and the delete removes indices 5000 to
            // 5200, leaving exactly 5000; at 5000 or fewer nothing happens.
            if (editable.length > maxLength) {
                ToastUtil.show(
                    AppContext.getApplication(),
                    AppContext.getApplication().getString(ResourceIds7.StringIds.chat_text_send_count_limit, maxLength)
                )
                editable.delete(maxLength, editable.length)
            }
        }
    }

    override fun checkText(text: String): CheckResult {
        val result = CheckResult()
        // 如果内容为空，不用校验敏感词汇，返回true
        if (TextUtils.isEmpty(text)) {
            // Empty text passes without the watermark check and is echoed back as the message.
            result.passed = true
            result.message = text
            return result
        }
        // The verdict rests only on hasWaterMask: text carrying it fails, and all other text
        // passes with the message left untouched.
        result.passed = !EncryptUtil.hasWaterMask(text)
        if (!result.passed) {
            result.message = AppContext.getApplication().getApplicationContext().getString(ResourceIds7.StringIds.dinggov_filter_words_tips)
            // 记录不合规内容的告警
            reportSensitiveWord(text)
            // 不能发送时，系统没有通知权限则吐司展示提示
            if(!NotificationManagerCompat.from(AppContext.getApplication()).areNotificationsEnabled()){
                // The toast is shown only when notifications are disabled; otherwise nothing is
                // shown here and only result.message carries the tip.
                ToastUtil.show(AppContext.getApplication(), result.message)
            }
        }
        return result
    }

    /**
     * 记录不合规内容的告警
     * @param text 发送的消息内容
     */
    private fun reportSensitiveWord(text: String) {
        // 根据当前Activity区分发送与转发，未识别时输出组件类名
        var operatorType = ""
        var operatorLog = ""
        val activity = AppStateTracker.getInstance().getTopActivityRef()
        // Records whether the top activity matched one of the two known screens.
        var dealed = false
        activity?.let {
            // If the weak reference has been cleared, componentName is null, no branch matches and
            // the log line prints null.
            val componentName = it.get()?.componentName?.className
            when (componentName) {
                "com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity" -> {
                    operatorType = AppContext.getApplication().getApplicationContext().getString(ResourceIds7.StringIds.send_text_message_log)
                    operatorLog = AppContext.getApplication().getApplicationContext().getString(ResourceIds7.StringIds.send_content_contains_sensitive_words_log)
                    dealed = true
                }
                "com.alibaba.android.dingtalkim.activities.ModularMsgForwardActivity" -> {
                    operatorType = AppContext.getApplication().getApplicationContext().getString(ResourceIds7.StringIds.transmit_text_message_log)
                    operatorLog = AppContext.getApplication().getApplicationContext().getString(ResourceIds7.StringIds.transmit_content_contains_sensitive_words_log)
                    dealed = true
                }
            }
            if(!dealed){
                // Reached for any other screen. Here, and also when there is no top activity
                // reference at all, operatorType and operatorLog stay empty strings in the audit
                // map.
                TaurusLog.logError("TextMessagePreSendCheckPlugin", "componentName:${it.get()?.componentName?.className}")
            }
        }
        // 消息内容
        val data = JSONObject()
        data["content"] = text
        val extra = JSONObject()
        // Without a conversation the JSON holds only content, with no srcCid and no source object.
        conversation?.let {
            data["srcCid"] = it.conversationId()
            extra["isExternal"] = ConversationUtils.isExternalConversation(conversation)
            extra["cid"] = it.conversationId()
            data["source"] = extra
        }


        // operatorObject is always empty; extra carries the data JSON serialized to a string.
        val auditInfo = mapOf(
                "operatorType" to operatorType,
                "operatorObject" to "",
                "operatorLog" to operatorLog,
                "extra" to AppContextHolder.getInstance().getServices().getJsonConverter().toJson(data)
        )
        // Both calls below are skipped silently when no AuditService is registered.
        val auditService = ServiceLocator.getService(AuditService::class.java)
        // 安全审计
        auditService?.report("security_audit", auditInfo, null)
        // 敏感词拦截上报
        auditService?.reportRisk("emm_sensitive_word_blocking", text, AppContext.getApplication().getString(ResourceIds7.StringIds.im_check_sensitive_word), null)
    }
}
