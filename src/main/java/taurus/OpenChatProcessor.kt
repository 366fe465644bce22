/*
 * Handles the /action/im/open_conversation route. process reads the cid, mid, uid and
 * business-type query parameters. It takes the conversation id from the URL-decoded cid, or else
 * derives it from a numeric uid. openConversation then fetches that conversation from the IM
 * conversation service. On success it navigates to the conversation page; on failure it only logs,
 * plus a toast for one business-type pair. process relies on match having returned true first,
 * because it reads the uri without a null check.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.navigator.Navigator
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import taurus.StringUtils
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class OpenChatProcessor : ChatRouteProcessor {
    private val tag = "IMOpenChatProcessor"

    override
    fun match(context: Context, postcard: Postcard): Boolean {
        // A postcard without a uri never matches. Only an exact path match counts, so query
        // parameters don't affect matching.
        val uri = postcard.uri ?: return false
        return TextUtils.equals("/action/im/open_conversation", uri.path)
    }

    override
    fun process(context: Context, postcard: Postcard) {
        val uri = postcard.uri
        var cid = uri.getQueryParameter("cid")
        val mid = uri.getQueryParameter("mid")
        val uid = uri.getQueryParameter("uid")
        val bizType = uri.getQueryParameter("biz_type")
        val subBizType = uri.getQueryParameter("sub_biz_type")
        TaurusLog2.logWarn(tag, "【open_conversation】cid:" + cid + ",mid:" + mid + ",uid:" + uid + ",bizType:" + bizType + ",subBizType:" + subBizType)
        try {
            // A present cid wins even when uid is also given. For example, a cid value of abc%3D
            // together with uid=42 opens the conversation abc= and ignores uid 42.
            if (!TextUtils.isEmpty(cid)) {
                // cid优先，其次uid
                cid = URLDecoder.decode(cid, "UTF-8")
                this.openConversation(context, cid, mid, bizType, subBizType)
                return
            }
        } catch (e: UnsupportedEncodingException) {
            TaurusLog2.logErrorWithThrowable(tag, "decode cid", e)
            return
        }
        // If neither cid nor uid is present, process returns without logging or navigating.
        if (!TextUtils.isEmpty(uid)) {
            // Both a literal zero and any value the parser maps to the default 0 are rejected, so
            // uid=0 never opens anything.
            val uidLong = StringUtils.stringToLong(uid, 0L)
            if (uidLong == 0L) {
                TaurusLog2.logError(tag, "uid is invalid")
                return
            }
            // The conversation id is derived from the current account together with the given uid.
            val conversationId = ConversationUtils.getConversationId(AccountProvider.getInstance(), uidLong)
            this.openConversation(context, conversationId, mid, bizType, subBizType)
        }
    }

    private fun openConversation(context: Context, cid: String?, mid: String?, bizType: String?, subBizType: String?) {
        val service = IMEngine.getIMService(ConversationService::class.java)
        val callback = object : Callback<Conversation?> {
            override
            fun onSuccess(conversation: Conversation?) {
                TaurusLog2.logWarn(this@OpenChatProcessor.tag, "openChat conversation:" + conversation?.conversationId() + ",mid:" + mid)
                val navigator = (Doraemon.getArtifact("NAVIGATOR") as Navigator).from(context)
                navigator.to("https://qr.dingtalk.com/page/conversation") { intent ->
                    intent.putExtra("conversation_id", cid)
                    intent.putExtra("conversation", conversation as Serializable?)
                    if (!TextUtils.isEmpty(mid)) {
                        // A mid that is not a number is logged and dropped, so the page still
                        // opens, just without an anchor.
                        try {
                            intent.putExtra("anchor_id", mid?.toLong() as Serializable?)
                        } catch (ex: Exception) {
                            TaurusLog2.logErrorWithThrowable(this@OpenChatProcessor.tag, "messageId toLong", ex)
                        }
                    }
                    // SINGLE_TOP reuses a conversation page already on top of the stack. NEW_TASK
                    // allows starting from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent
                }
            }

            override
            fun onException(errorCode: String, errorMsg: String) {
                TaurusLog2.logError(this@OpenChatProcessor.tag, "errorCode:" + errorCode + ",errorMsg:" + errorMsg)
                // Only business type 12 with sub-business type 2 shows the not-found toast; every
                // other failure is only logged.
                if (!TextUtils.isEmpty(bizType) && !TextUtils.isEmpty(subBizType)) {
                    if (TextUtils.equals(bizType, "12") && TextUtils.equals(subBizType, "2")) {
                        ToastUtil.a(context, context.resources.getString(ResourceIds7.StringIds.im_work_notification_not_found_tips))
                    }

                }
            }

            override
            fun onProgress(obj: Conversation?, progress: Int) {}
        }
        // Navigation happens only inside the callback's onSuccess, never directly from this call.
        service.getConversation(callback, cid)
    }

}
