/*
 * Group announcement entry: it shows fixed resources and, when tapped, logs a click and opens the
 * announcement page for the conversation.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wukong.im.Conversation;

/**
 * 群公告
 */

public class AnnounceFunctionItem extends ConversationFunctionItem {

    public AnnounceFunctionItem(final Activity activity, final Conversation conversation, final long conversationId) {
        super(activity, conversation, conversationId);
    }

    @Override
    public int getItemLayoutRes() {
        return R.id.item_conversation_function_announce;
    }

    @Override
    public int getIconRes() {
        return R.string.icon_announcement;
    }

    @Override
    public int getTitleRes() {
        return R.string.announce_group;
    }

    /**
     * Records the click event first, then hands the activity and conversation to the announcement
     * navigator.
     */
    @Override
    public void onFunctionSelected(final Activity activity, final Conversation conversation, final long conversationId) {
        Tracker2.getInstance().ctrlClicked("chat_setting_announce_click");
        AnnouncementNavigator.openAnnouncement((Context) activity, conversation);
    }

    private static final String ANNOUNCE_URL = "https://h5.dingtalk.com/we-mosaic/index.html?dd_func_rt=true&dd_rt_type=1#/mobile/feed?cid=";

}
