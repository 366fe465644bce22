/*
 * Photo album entry: a tap logs whether the chat is a group and opens the conversation's pictures.
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * 相册
 */

public class PicFunctionItem extends ConversationFunctionItem {

    public PicFunctionItem(final Activity activity, final Conversation conversation, final long conversationId) {
        super(activity, conversation, conversationId);
    }

    @Override
    public int getItemLayoutRes() {
        return R.id.item_conversation_function_pic;
    }

    @Override
    public int getIconRes() {
        return R.string.icon_photo;
    }

    @Override
    public int getTitleRes() {
        return R.string.chat_action_bar_title_pics;
    }

    /**
     * The numeric conversationId is passed along with the conversation object to the picture
     * navigator.
     */
    @Override
    public void onFunctionSelected(final Activity activity, final Conversation conversation, final long conversationId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", ConversationUtils.isGroupConversation(conversation) ? "mtm" : "oto");
        Tracker2.getInstance().ctrlClicked("chat_setting_pic_click", params);
        ConversationNavigator.openPictures(activity, conversation, String.valueOf(conversationId));
    }

}
