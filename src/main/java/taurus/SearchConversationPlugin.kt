/*
 * Conversation-setting entry that opens message search for the current conversation. A click
 * records a tracking event for conversations whose id is not restricted, then navigates to the
 * search page with the conversation packed into the intent. The entry is always visible and never
 * switchable.
 */
package taurus

import android.content.Intent
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.navigator.Navigator

import java.io.Serializable

@RegisterPlugin(
    cacheType = PluginCacheType.NO_CACHE,
    description = "群设置里面的搜索功能插件",
    value = "im_conversationSetting_search_plugin"
)
class SearchConversationPlugin : ConversationSettingPlugin() {

    override fun getTitleRes(): Int {
        return AppResources2.StringResources.chat_action_bar_title_search
    }

    override fun getItemTextRes(): Int {
        return AppResources2.ids.item_conversation_function_search
    }

    override fun getIconRes(): Int {
        return AppResources2.StringResources.icon_search
    }

    override fun onClick() {
        if (!ConversationUtils.isRestrictedId(conversation.conversationId())) {
            Tracker2.getInstance().ctrlClicked("SearchMessages_GroupSetting_Click")
        }
        // The navigator artifact is looked up on each click, and the lambda hands the outgoing
        // intent to fillSearchIntent so the extras are added to it.
        Doraemon.getArtifact("NAVIGATOR")
            .let { it as Navigator }
            .from(activity)
            .to("https://qr.dingtalk.com/page/conversation_search.html"){
                fillSearchIntent(this,it)
            }
    }

    private fun fillSearchIntent(plugin: SearchConversationPlugin, localIntent: Intent): Intent {
        localIntent.putExtra("conversation_id",  plugin.conversation.conversationId())
        // The conversation is cast to Serializable so it can travel as an intent extra, and the
        // cast throws if the object does not implement that interface.
        localIntent.putExtra("conversation", plugin.conversation as Serializable)
        localIntent.putExtra("conversation_type", plugin.conversation.type())
        localIntent.putExtra("intent_key_menu_seed", plugin.menuSeed)
        return localIntent
    }

    override fun isVisible(): Boolean {
        return true;
    }

    override fun isSwitchable(): Boolean {
        return false
    }
}
