/*
 * Group space (files) entry. Its icon changes to a private-folder glyph for read-only document
 * conversations when that feature is on. A tap logs whether the chat is a group or one-to-one and
 * opens the space module for the conversation.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * 群空间
 */

public class FileFunctionItem extends ConversationFunctionItem {


    public FileFunctionItem(final Activity activity, final Conversation conversation, final long conversationId) {
        super(activity, conversation, conversationId);
    }

    @Override
    public int getItemLayoutRes() {
        return R.id.item_conversation_function_space;
    }

    @Override
    public int getIconRes() {
        int iconRes = R.string.icon_file;
        // Both the feature switch and a non-null conversation are required before the doc_readonly
        // extension is read. Only the exact string "1" switches the icon; any other value,
        // including null, keeps the default file icon.
        if (FeatureSwitch2.isDocReadonlyEnabled() && conversation != null) {
            String ext = conversation.extension("doc_readonly");
            if (TextUtils.equals(ext, "1")) {
                iconRes = R.string.icon_privatefolder;
            }
        }
        return iconRes;
    }

    @Override
    public int getTitleRes() {
        return R.string.chat_action_bar_title_file;
    }

    @Override
    public void onFunctionSelected(final Activity activity, final Conversation conversation, final long conversationId) {
        Map<String, String> params = new HashMap<>();
        // "mtm" is sent for group chats and "oto" for all others, so analytics can split clicks by
        // chat kind.
        params.put("type", ConversationUtils.isGroupConversation(conversation) ? "mtm" : "oto");
        Tracker2.getInstance().ctrlClicked("chat_setting_space_click", params);
        SpaceInterface.getInterfaceImpl().navForConversation(activity, conversation);
    }

}
