/*
 * Message search entry. A tap logs the chat kind and navigates to the conversation search page
 * through the app navigator. An IntentRewriter fills the resulting intent with the conversation,
 * its string id, its type and the numeric id as a menu seed.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索消息
 */

public class SearchFunctionItem extends ConversationFunctionItem {

    public SearchFunctionItem(final Activity activity, final Conversation conversation, final long conversationId) {
        super(activity, conversation, conversationId);
    }

    @Override
    public int getItemLayoutRes() {
        return R.id.item_conversation_function_search;
    }

    @Override
    public int getIconRes() {
        return R.string.icon_Chat_record;
    }

    @Override
    public int getTitleRes() {
        return R.string.chat_action_bar_title_search;
    }

    @Override
    public void onFunctionSelected(final Activity activity, final Conversation conversation, final long conversationId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", ConversationUtils.isGroupConversation(conversation) ? "mtm" : "oto");
        Tracker2.getInstance().ctrlClicked("chat_setting_search_click", params);

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity)
                .to("https://qr.dingtalk.com/page/conversation_search.html", new IntentRewriter() {
                    // Runs when the navigator builds the intent, so the extras are added to the
                    // exact intent that is launched. The numeric conversationId goes in under
                    // intent_key_menu_seed, separate from the string conversation_id.
                    @Override
                    public Intent onIntentRewrite(final Intent intent) {
                        intent.putExtra("conversation_id", conversation.conversationId());
                        intent.putExtra("conversation", conversation);
                        int conversationType = conversation.type();
                        intent.putExtra("conversation_type", conversationType);
                        intent.putExtra("intent_key_menu_seed", conversationId);
                        return intent;
                    }
                });
    }


}
