/*
 * Adds a message menu item that appears only while AppContext.isDebug() is true, for any clicked
 * message, and opens MessageDebugActivity with that message. getMenuItem returns the shared
 * MENU_ITEM or null to control visibility. getMenuHandler recognises the item by id before
 * returning the handler.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.MessageDebugActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * 消息菜单的debug入口
 */
@RegisterPlugin(value = "im_chat_menu_debug_gb",
        description = "政务钉debug菜单")
public class MessageDebugMenuPlugin extends MessageMenuOrder {
    private static final String TAG = "ChatDebugMessageMenuPluginImpl";
    private static final String MENU_NAME = "DEBUG_MENU_NAME";
    /**
     * Handlers are matched by this id alone; the conversation and card debug menus use 190 and
     * 100.
     */
    private static final int MENU_ID = 90;
    /**
     * Created once and returned as the same instance whenever the item is shown.
     */
    private static final MenuAction MENU_ITEM =
            new MenuAction(MENU_ID, ResourceHolder.string.im_debug_menu_message_object,
                    MENU_NAME, new MenuIcon(ResourceHolder.string.icon_setting),
                    false, 300);

    @Override
    public MenuAction getMenuItem(Activity activity, Conversation c, Message clikedMessage) {

        if(AppContext.isDebug()) {
            return MENU_ITEM;
        }

        return null;
    }

    @Override
    public MenuAction2 getMenuHandler(MenuAction item) {
        // Items with any other id get no handler from this plugin.
        if (item.id == MENU_ITEM.id) {
            return new MenuAction2() {
                @Override
                public void handle(Context context, Conversation conversation, Message message,
                                   long cid, ChatActionSink actionListener, MenuAction menuItem) {
                    Intent intent = new Intent(context, MessageDebugActivity.class);
                    // Sent under the extra key message, while the conversation debug menu uses
                    // conversation for the same activity.
                    intent.putExtra("message", message);
                    context.startActivity(intent);
                }
            };
        }

        return null;
    }
}
