/*
 * Adds a debug-build menu entry to every chat message. The entry opens MessageDebugActivity and
 * passes the whole Message as the "message" extra. getMenu checks only the build flag, and
 * getMenuHandler returns a handler for id 90 and null for any other id.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.MessageDebugActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin(value = "im_chat_menu_debug_gb", description = "政务钉debug菜单")
public class DebugMessageMenuPlugin extends MessageMenuOrder {
    private static final String TAG = "ChatDebugMessageMenuPluginImpl";
    private static final String MENU_NAME_KEY = "DEBUG_MENU_NAME";
    private static final int MENU_ID = 90;
    private final static MenuAction debugMessageMenu =
            new MenuAction(MENU_ID, ResourceIds7.StringIds.im_debug_menu_message_object, MENU_NAME_KEY,
                    new MenuIcon(ResourceIds7.StringIds.icon_setting), false, 300);

    @Override
    public MenuAction getMenu(Activity activity, Conversation conversation, Message message) {
        // Unlike the card debug entry there is no per-message check, so in a debug build every
        // message gets this entry.
        if (AppContext2.isDebug()) {
            return debugMessageMenu;
        } else {
            return null;
        }
    }

    @Override
    public MenuAction2 getMenuHandler(MenuAction menuAction) {
        // Matching is by id alone, so any MenuAction with id 90 is routed here.
        if (menuAction.id == debugMessageMenu.id) {
            return new MenuAction2() {
                @Override
                public void handle(Context context, Conversation conversation, Message message, long currentUserId,
                                   ChatActionSink chatActionSink, MenuAction menuAction) {
                    // Uses the context given to the handler, not an activity captured in getMenu.
                    Intent intent = new Intent(context, MessageDebugActivity.class);
                    intent.putExtra("message", message);
                    context.startActivity(intent);
                }
            };
        } else {
            return null;
        }
    }
}
