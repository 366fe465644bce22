/*
 * Finds chat add-menu plugins by numeric id through ImChatService, returning either the plugin or
 * its config holder. Both lookups scan the holders in order, stop at the first match, and return
 * null when the service, the holder list or a match is missing.
 */
package taurus;

import com.alibaba.taurus.im.base.plugin.ChatAddMenu;

import java.util.List;

public class ChatAddMenuUtils {

    public static ChatAddMenu getMenuById(int menuId) {
        ImChatService service = ServiceLocator2.getService(ImChatService.class);

        if (service != null) {
            List<MenuConfigHolder<ChatAddMenu>> mMenuConfigHolders = service.getPluginHolders(ChatAddMenu.class);
            if(mMenuConfigHolders != null) {
                for (MenuConfigHolder<ChatAddMenu> holder : mMenuConfigHolders) {
                    // With duplicate ids, the holder that comes earliest in the service's list
                    // wins.
                    if (holder.getPlugin().id == menuId) {
                        return holder.getPlugin();
                    }
                }
            }
        }

        return null;
    }

    public static MenuConfigHolder<ChatAddMenu> getMenuHolderById(int menuId) {
        ImChatService service = ServiceLocator2.getService(ImChatService.class);

        if (service != null) {
            List<MenuConfigHolder<ChatAddMenu>> mMenuConfigHolders = service.getPluginHolders(ChatAddMenu.class);
            if(mMenuConfigHolders != null) {
                for (MenuConfigHolder<ChatAddMenu> holder : mMenuConfigHolders) {
                    if (holder.getPlugin().id == menuId) {
                        return holder;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Only 1 and 2 count as special; any other value, including 0 or a negative, gives false.
     */
    public static boolean isSpecialMenuType(int type){
        return (type == 1 || type == 2);
    }
}
