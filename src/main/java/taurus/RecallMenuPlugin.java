/*
 * Shows a recall entry with id 8 for messages that FileUtil5.isRecallable accepts, placed by
 * indexOfMenuType(8). Clicks on that id go to a new BaseMessageHandler.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin(value = "im_chat_menu_recall_gb", description = "政务钉撤回菜单")
public class RecallMenuPlugin extends MessageMenuOrder {

    @Override
    public MenuAction getMenu(Activity activity, Conversation conversation, Message message) {
        if (FileUtil5.isRecallable(message)) {
            // In a conversation whose tag is 4, a recallable message whose unread count is zero or
            // less still gets no entry.
            if (conversation.tag() == 4L && message.unReadCount() <= 0) return null;
            return new MenuAction(8, ResourceIds7.StringIds.chat_menu_recall,
                    (String) null, new MenuIcon(ResourceIds7.StringIds.icon_recover), false,
                    indexOfMenuType(8));
        }
        return null;
    }

    @Override
    public MenuAction2 getMenuHandler(MenuAction menuAction) {
        // Any MenuAction with id 8 is routed to BaseMessageHandler, whichever plugin created it.
        if (menuAction.id == 8) {
            return new BaseMessageHandler();
        }
        return null;
    }
}
