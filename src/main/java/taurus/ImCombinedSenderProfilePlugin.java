/*
 * Handles a click on a message's sender: a message from another user opens that sender's profile
 * with the conversation id in the extras, while the current user's own message is handed to an
 * internal ImChatUnreadClickPlugin. setMessage must come before isEnabled or handleClick, since
 * both read msg unchecked.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Message;

@RegisterPlugin(value = "im_combined_msg_sender_profile_plugin", cacheType = PluginCacheType.NO_CACHE)
public class ImCombinedSenderProfilePlugin extends BaseChatPlugin {

    @Override
    public boolean isEnabled() {
        // Enabled only for messages that have a conversation, which handleClick reads for the
        // conversation id.
        return msg.conversation() != null;
    }

    private Message msg;
    private final ImChatUnreadClickPlugin unreadClickPlugin = new ImChatUnreadClickPlugin();

    @Override
    public void setMessage(Message message) {
        msg = message;
    }

    @Override
    public boolean handleClick(Activity activity) {
        if (msg.senderId() != UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
            Bundle extras = new Bundle();
            extras.putString("cid", msg.conversation().conversationId());
            ContactInterface.getInterfaceImpl().navToUserProfile(activity, msg.senderId(), extras);
            return true;
        }

        // The one delegate instance is reused, so the current message is set on it before every
        // call.
        unreadClickPlugin.setMessage(msg);
        return unreadClickPlugin.handleClick(activity);
    }
}
