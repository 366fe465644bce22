/*
 * Adds a debug item to the message menu only when AppContext2.isDebug() is true. In that case
 * getMenuItem hands back one shared MenuAction. createClickHandler returns a handler for that
 * item's id, which starts MessageDebugActivity with the conversation stored as an extra.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.MessageDebugActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin(value = "im_chat_menu_conv_debug", description = "政务钉会话debug菜单")
public class ConversationDebugMenuPlugin extends MessageMenuOrder {

    private static final String TAG = "ConversationDebugMenuPlugin";

    private static final String LOG_TAG = "ConversationDebugMenuPlugin";

    private static final int DEBUG_MENU_ID = 190;
    /**
     * A single static instance is returned on every call, so callers always receive the same
     * object.
     */
    private static final MenuAction DEBUG_MENU_ITEM = new MenuAction(
            DEBUG_MENU_ID,
            R.string.im_debug_menu_conv_object,
            LOG_TAG,
            new MenuIcon(R.string.icon_setting),
            false,
            300);


    @Override
    public MenuAction getMenuItem(Activity activity, Conversation conv, Message msg) {
        if (AppContext2.isDebug()) {
            return DEBUG_MENU_ITEM;
        }
        return null;
    }

    @Override
    public MenuAction2 createClickHandler(MenuAction menuAction) {
        // Matching on id rather than object identity means any MenuAction carrying the same id
        // still gets this handler.
        if (menuAction.id == DEBUG_MENU_ITEM.id) {
            return new MenuAction2() {
                @Override
                public void handle(Context context, Conversation conv, Message msg, long messageId, ChatActionSink dataSource, MenuAction menuAction) {
                    // Opens the debug page for this conversation.
                    Intent intent = new Intent(context, MessageDebugActivity.class);
                    intent.putExtra("conversation", conv);
                    context.startActivity(intent);
                }
            };
        }
        // Any other id gets null, so this plugin only ever handles its own item.
        return null;
    }
}
