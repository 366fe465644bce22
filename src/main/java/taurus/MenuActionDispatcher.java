/*
 * Finds what runs a picked entry of a chat message's long-press menu (MessageMenuPopup). obtain
 * resolves the chat's message-menu plugins through the plug-in manager, by their registry keys
 * (ServiceRegistry3), so a disabled plugin takes no part; findAction asks them in turn for their
 * handler of the entry (BaseMessageMenuPlugin.getMenuHandler) and returns the first one given, or
 * null when no plugin owns the entry (a quick emotion has none).
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

public final class MenuActionDispatcher {

    private static final String[] MENU_PLUGIN_KEYS = {
            "im_chat_menu_ding_gb",
            "im_chat_menu_copy_gb",
            "im_chat_menu_copy_link_gb",
            "im_chat_menu_resend_gb",
            "im_chat_menu_forward_gb",
            "im_chat_menu_voice_translate_message_gb",
            "im_chat_menu_reply_gb",
            "im_chat_menu_save_space_gb",
            "im_chat_menu_message_todo_gb",
            "im_chat_menu_recall_gb",
            "im_chat_menu_more_gb",
            "im_chat_menu_delete_gb",
            "im_chat_menu_debug_gb",
            "im_chat_menu_debug_card",
            "im_chat_menu_conv_debug",
    };

    private final List<BaseMessageMenuPlugin> plugins;

    private MenuActionDispatcher(List<BaseMessageMenuPlugin> plugins) {
        this.plugins = plugins;
    }

    public static MenuActionDispatcher obtain(Context context, Conversation conversation) {
        List<BaseMessageMenuPlugin> plugins = new ArrayList<>();
        PluginManager2 manager = PluginManager2.getInstance7();
        if (manager != null) {
            for (String key : MENU_PLUGIN_KEYS) {
                BaseMessageMenuPlugin plugin = manager.resolvePlugin(key, key, BaseMessageMenuPlugin.class, true);
                if (plugin != null) {
                    plugins.add(plugin);
                }
            }
        }
        return new MenuActionDispatcher(plugins);
    }

    public MenuAction2 findAction(MenuAction menuItem) {
        if (menuItem == null) {
            return null;
        }
        for (BaseMessageMenuPlugin plugin : plugins) {
            MenuAction2 action = plugin.getMenuHandler(menuItem);
            if (action != null) {
                return action;
            }
        }
        return null;
    }
}
