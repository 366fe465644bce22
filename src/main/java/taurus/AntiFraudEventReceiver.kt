/*
 * Copies the reminder text of anti-fraud system messages into the conference statistics.
 * setSession registers with the session's SessionEventRegistry component and markReady removes it,
 * so messages are handled only between those two calls.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import org.json.JSONException
import org.json.JSONObject

/**
 * 会议期间收到反诈指令后的处理
 */
class AntiFraudEventReceiver : BaseConfBehavior(), SessionEventRegistry.SessionEventListener {

    override fun setSession(confSession: IConfSession) {
        super.setSession(confSession)
        confSession.getComponent(SessionEventRegistry::class.java)?.addListener(this)
    }

    override fun markReady() {
        super.markReady()
        this.session.getComponent(SessionEventRegistry::class.java)?.removeListener(this)
    }

    override fun onSessionEvent(messages: SystemMessage?) {
        // 反诈系统消息类型为5
        if (messages != null && messages.type == 5) {
            try {
                Logger6.log(TAG, "get anti fraud msg")
                val content = messages.message
                // If the content is not valid JSON, the message is logged and dropped. If the
                // remindContent field is missing, an empty string is stored under
                // k_anti_fraud_msg.
                val `object` = JSONObject(content)
                val remindContent = `object`.optString("remindContent", "")
                session.statistics.put("k_anti_fraud_msg", remindContent)
            } catch (e: JSONException) {
                Logger6.log(TAG, "onSystemMessage: " + e.message)
            }
        }
    }

    private companion object {
        const val TAG = "TeleConfAntiFraudEventReceiver"
    }

}
