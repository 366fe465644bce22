/*
 * Routes an incoming intent to an IM destination, checking the "to_page" extra first and then the
 * "to_page" query parameter of the intent's data URI. The extra value "to_App" opens an action
 * schema. The URI values "to_session" and "to_chat" broadcast a local request to select the
 * conversation list tab, and "to_chat" then opens one conversation depending on "from_page".
 * Navigation is posted to the main thread, so the callback reports true as soon as a route is
 * chosen and before any page opens. Unmatched cases report false, and the second callback flag is
 * always false.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.navigator.Navigator
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine

import java.io.Serializable

class IMIntentProcessor : IntentProcessor {

    override fun process(context: Context, intent: Intent, callback: (Boolean, Boolean, Intent) -> Unit) {
        val toPage = intent.getStringExtra("to_page")
        // When the extra is "to_App", the data URI is never examined, even if the schema turns out
        // empty.
        if ("to_App" == toPage) {
            val actionSchema = intent.getStringExtra("actionSchema")
            if (!TextUtils.isEmpty(actionSchema)) {
                // The schema opens one second later on the main thread; nothing waits for it, so
                // true is reported right away.
                MainThreadHandler.get().postDelayed(Runnable { openActionSchema(context, actionSchema) }, 1000)
                callback(true, false, intent)
            } else {
                TaurusLogger4.debug(getTag(), "actionSchema is empty")
                callback.invoke(false, false, intent)
            }
            return
        }

        val uriData = intent.getData()
        if (uriData != null) {
            val toPageName = uriData.getQueryParameter("to_page")
            if (toPageName != null) {
                if (toPageName == "to_session") {
                    val broadcastIntent = Intent("ACTION_NAVIGATOR_SELECT").putExtra("NAVIGATOR_INDEX", "conversationList")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
                    callback(true, false, intent)
                    return
                } else if (toPageName == "to_chat") {
                    // The broadcast is sent before from_page or the conversation id is checked, so
                    // the tab switch is requested even when this path later reports false.
                    val broadcastIntent = Intent("ACTION_NAVIGATOR_SELECT").putExtra("NAVIGATOR_INDEX", "conversationList")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
                    val fromPage = uriData.getQueryParameter("from_page")
                    // Without from_page the code drops through to the final false result, after
                    // the broadcast above has already gone out.
                    if (fromPage != null) {
                        val conversationId = uriData.getQueryParameter("conversation_id")
                        // The id is checked once for both from_page branches; an empty or missing
                        // id reports false.
                        if (TextUtils.isEmpty(conversationId)) {
                            TaurusLogger4.debug("IMIntentProcessor", "cid is empty")
                            callback.invoke(false, false, intent)
                            return
                        }
                        if (fromPage == "from_notification") {
                            // Opens the conversation by id only, forwarding the incoming intent's
                            // extras; context must be an Activity for the cast in
                            // navigateToConversationPage.
                            MainThreadHandler.get().post(Runnable { navigateToConversationPage(context, conversationId, intent) })
                            callback(true, false, intent)
                            return
                        } else {
                            if (fromPage == "from_nav_to_home_page") {
                                // Falls back to a new empty Bundle so attachConversationExtras
                                // always receives a non-null bundle.
                                val extras = intent.getExtras() ?: Bundle()
                                // as? yields null when the extra is missing or is not a
                                // Conversation, which sends the code to load it by id.
                                var conversation = intent.getSerializableExtra("conversation") as? Conversation
                                if (conversation == null) {
                                    val conversationService: ConversationService = IMEngine.getIMService(ConversationService::class.java)
                                    // The load is asynchronous: true is reported below before it
                                    // finishes, and a failed load or a null result opens no page.
                                    conversationService.getConversation(object : Callback<Conversation?> {
                                        override fun onSuccess(conversation: Conversation?) {
                                            onConversationLoaded(conversation)
                                        }

                                        override fun onException(s: String?, s1: String?) {
                                            // 如果获取失败，则不跳转到会话页，不断言
                                        }

                                        override fun onProgress(conversation: Conversation?, i: Int) {
                                            onConversationProgress(conversation, i)
                                        }

                                        private fun onConversationProgress(conversation: Conversation?, i: Int) {
                                            // 进度回调
                                        }

                                        private fun onConversationLoaded(conversation: Conversation?) {
                                            if (conversation != null) {
                                                openConversationPage(context, conversation, extras)
                                            }
                                        }
                                    }, conversationId, true, null)
                                } else {
                                    openConversationPage(context, conversation, extras)
                                }
                                callback(true, false, intent)
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached when there is no data URI, no or unknown to_page, to_chat without from_page, or
        // a from_page other than the two handled values.
        callback.invoke(false, false, intent)
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun getHookPoint(): String = "onCreate"

    override fun getTag(): String = "IMIntentProcessor"

    private fun openActionSchema(context: Context, actionSchema: String?) {
        // 处理跳转逻辑
        val chatRouter = ServiceLocator2.get(ChatRouter::class.java)
        // If no ChatRouter is registered, ?. skips navigation and nothing opens; the schema is
        // non-empty here because process checked it.
        chatRouter?.navigate(context, Uri.parse(actionSchema))
    }

    private fun navigateToConversationPage(context: Context, conversationId: String?, intent: Intent) {
        // 处理跳转到会话页面逻辑
        IMInterface.getInterfaceImpl().navToConversationPage(context as Activity?, conversationId, intent.extras, false)
    }

    /**
     * Posts to the main thread so navigation runs there even when reached from the conversation
     * service callback.
     */
    private fun openConversationPage(context: Context, conversation: Conversation?, extras: Bundle) {
        // 使用 navigator 打开路由
        MainThreadHandler.get().post(Runnable { launchConversationIntent(context, conversation, extras) })
    }

    /**
     * Opens the conversation route through the navigator artifact and restricts the built intent
     * to this app's package.
     */
    private fun launchConversationIntent(context: Context, conversation: Conversation?, extras: Bundle) {
        (Doraemon.getArtifact("NAVIGATOR") as Navigator).from(context)
            .to("https://qr.dingtalk.com/page/conversation",
                { intent -> attachConversationExtras(conversation, extras, intent).setPackage(context.getPackageName()) })
    }

    private fun attachConversationExtras(conversation: Conversation?, extras: Bundle, intent: Intent): Intent {
        intent.putExtra("conversation", conversation as Serializable?)
        // putExtras runs after the conversation is set, so a "conversation" key inside extras,
        // such as one copied from the incoming intent, replaces it.
        intent.putExtras(extras)
        // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_CLEAR_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }
}
