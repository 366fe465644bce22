/*
 * Base for chat menu plugins that reuse an existing ChatMsgMenu from ChatMsgMenuProvider's default
 * list, found by its id.
 */
package taurus;

import com.alibaba.taurus.im.base.plugin.ChatMsgMenu;

import java.util.List;

public abstract class ChatMenuPluginBase extends MessageMenuOrder {
    protected ChatMsgMenu.Callback menuCallback;

    protected ChatMsgMenu findChatMenu(int menuId) {
        List<ChatMsgMenu> menuList = ChatMsgMenuProvider.getDefault().getMenus();
        if (menuList != null) {
            for (ChatMsgMenu menu : menuList) {
                if (menu.id != menuId) {
                    continue;
                }
                // The matched menu's callback is kept as a side effect, so findChatMenu must run
                // before menuCallback is used. A miss leaves the earlier callback in place.
                menuCallback = menu.getCallback();
                return menu;
            }
        }
        return null;
    }
}
