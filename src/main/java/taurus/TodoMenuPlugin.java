/*
 * Wraps the shared ChatMsgMenu with id 60 as a chat menu entry. Visibility, title and icon all
 * come from that menu, and clicks are forwarded to its callback with the message.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.base.plugin.ChatMsgMenu;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin(value = "im_chat_menu_message_todo_gb", description = "政务钉代办菜单")
public class TodoMenuPlugin extends ChatMenuPluginBase {
    public static final int MENU_ID = 60;

    @Override
    public MenuAction getMenu(Activity activity, Conversation conversation, Message message) {
        // Called on every getMenu, which refreshes menuCallback before any click. If no menu with
        // id 60 was ever found, the callback stays null and clicks do nothing.
        ChatMsgMenu chatMenu = findChatMenu(MENU_ID);
        if (chatMenu != null) {
            if (chatMenu.isVisible(message)) {
                // titleRes is used twice: once as the resource id, and once resolved through the
                // application context as the displayed text.
                return new MenuAction(MENU_ID, chatMenu.titleRes,
                        AppContext2.getApplicationContext().getString(chatMenu.titleRes),
                        new MenuIcon(chatMenu.iconRes), false, indexOfMenuType(MENU_ID));
            }
        }
        return null;
    }

    @Override
    public MenuAction2 getMenuHandler(MenuAction menuAction) {
        if (menuAction.id == MENU_ID) return this::handleTodo;
        return null;
    }

    private void handleTodo(Context context, Conversation conversation, Message message, long currentUserId,
                            ChatActionSink chatActionSink, MenuAction menuAction) {
        // Uses the callback kept by the last successful findChatMenu on this instance.
        if (menuCallback != null) {
            menuCallback.onMenuClick(message);
        }
    }
}
