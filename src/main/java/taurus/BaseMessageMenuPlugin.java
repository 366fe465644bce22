/*
 * Base of the chat message long-press menu plugins. For each message the chat page asks a plugin
 * for its menu entry (getMenu; null when the plugin offers none for that message) and, once the
 * user picks an entry, for the handler that runs it (getMenuHandler; null for an entry that is not
 * the plugin's). Plugins implement these under one of the names the chat code uses: getMenu,
 * buildMenu, getMenuItem or createMenuObject, and getMenuHandler, createAction, createClickHandler
 * or createMenuEntry. A configured plugin may also name its place in the menu (getSortIndex).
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

    /**
     * Whether the user can still act on the message: it was sent and is neither recalled nor
     * shielded (an offline or failed message is not operable).
     */
    protected boolean isOperable(Conversation conversation, Message message) {
        return conversation != null && message != null && message.status() == Message.MessageStatus.SENT
                && message.recallStatus() == 0 && message.shieldStatus() == 0;
    }

    public MenuAction getMenu(Activity activity, Conversation conversation, Message message) {
        return buildMenu(activity, conversation, message);
    }

    public MenuAction buildMenu(Activity activity, Conversation conversation, Message message) {
        return getMenuItem(activity, conversation, message);
    }

    public MenuAction getMenuItem(Activity activity, Conversation conversation, Message message) {
        return createMenuObject(activity, conversation, message);
    }

    public MenuAction createMenuObject(Activity activity, Conversation conversation, Message message) {
        return null;
    }

    public MenuAction2 getMenuHandler(MenuAction menuAction) {
        return createAction(menuAction);
    }

    public MenuAction2 createAction(MenuAction menuAction) {
        return createClickHandler(menuAction);
    }

    public MenuAction2 createClickHandler(MenuAction menuAction) {
        return createMenuEntry(menuAction);
    }

    public MenuAction2 createMenuEntry(MenuAction menuAction) {
        return null;
    }
}
