/*
 * Link entry for a conversation's shared links. One-to-one chats always show it. Group chats show
 * it only when encryption policy does not restrict the conversation and the link check passes. A
 * tap logs the chat kind and opens the link list.
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * 链接
 */

public class LinkFunctionItem extends ConversationFunctionItem {

    public LinkFunctionItem(final Activity activity, final Conversation conversation, final long conversationId) {
        super(activity, conversation, conversationId);
    }

    @Override
    public int getItemLayoutRes() {
        return R.id.item_conversation_function_comment_link;
    }

    @Override
    public int getIconRes() {
        return R.string.icon_link;
    }

    @Override
    public int getTitleRes() {
        return R.string.dt_comment_link_title;
    }

    @Override
    public void onFunctionSelected(final Activity activity, final Conversation conversation, final long conversationId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", EncryptedUserChecker.isGroup(conversation) ? "mtm" : "oto");
        Tracker2.getInstance().ctrlClicked("chat_setting_link_click", params);
        ConversationNavigator.openLinks(activity, conversation);
    }

    /**
     * A null conversation hides the entry. Non-group chats skip the encryption checks below
     * entirely.
     */
    @Override
    public boolean isAvailable() {
        if (conversation == null) {
            return false;
        }
        if (!EncryptedUserChecker.isGroup(conversation)) {
            return true;
        }
        // The restriction check comes before the link permission, so a restricted group returns
        // false without the second call.
        if (EncryptionPolicy.getInstance().isRestricted(conversation, true)) {
            return false;
        }
        return EncryptedUserChecker.isLinkAllowed(conversation);
    }
}
