/*
 * Resolves a sender's display name for chat by returning the given nickname unchanged; the message
 * argument is ignored.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

/**
 * Chat昵称展示插件
 */
@RegisterPlugin("im_chat_user_name_extension")
public class ImChatUserNameExtensionPlugin implements ChatExtensionPlugin {

    private static final String PLUGIN_TAG = "ChatUserNameExtensionPlugin";

    @Override
    public void resolveName(Message message, String nickname, Callback<String> callback) {
        // A null callback is tolerated, and the name is then simply not delivered.
        if (callback != null) {
            callback.onSuccess(nickname);
        }
    }
}
