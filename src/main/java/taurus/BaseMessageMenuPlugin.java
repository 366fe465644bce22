/*
 * Base of the chat message long-press menu plugins. For each message the chat page asks a plugin
 * for its menu entry (getMenu; null when the plugin offers none for that message) and, once the
 * user picks an entry, for the handler that runs it (getMenuHandler; null for an entry that is not
 * the plugin's). Plugins implement these under one of the names the chat code uses: getMenu,
 * buildMenu or getMenuItem, and getMenuHandler, createAction or createClickHandler. A configured
 * plugin may also name its place in the menu (getSortIndex).
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public abstract class BaseMessageMenuPlugin {

    /** The plugin's place in the message menu (its configured "sort"); null keeps the default order. */
    public Integer getSortIndex() {
        return null;
    }

    public MenuAction getMenu(Activity activity, Conversation conversation, Message message) {
        return buildMenu(activity, conversation, message);
    }

    public MenuAction buildMenu(Activity activity, Conversation conversation, Message message) {
        return getMenuItem(activity, conversation, message);
    }

    public MenuAction getMenuItem(Activity activity, Conversation conversation, Message message) {
        return null;
    }

    public MenuAction2 getMenuHandler(MenuAction menuAction) {
        return createAction(menuAction);
    }

    public MenuAction2 createAction(MenuAction menuAction) {
        return createClickHandler(menuAction);
    }

    public MenuAction2 createClickHandler(MenuAction menuAction) {
        return null;
    }
}
