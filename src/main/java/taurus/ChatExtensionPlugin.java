/*
 * The chat's name extension point ("im_chat_user_name_extension"): given a message and the
 * sender's nickname, the plug-in hands the name to show back through the callback.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

public interface ChatExtensionPlugin {

    void resolveName(Message message, String nickname, Callback<String> callback);
}
