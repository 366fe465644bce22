/*
 * Adds a debug-build menu entry for interactive card messages. The entry opens
 * MessageDebugActivity with the card's stored data serialized to JSON. getMenu decides whether the
 * entry shows and remembers the activity. getMenuHandler maps the entry's id back to
 * handleDebugCard, which loads the card from CardDataCenter by its card id.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.MessageDebugActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

@RegisterPlugin(value = "im_chat_menu_debug_card", description = "政务钉debug卡片菜单")
public class DebugCardMenuPlugin extends MessageMenuOrder {
    private static final String TAG = "DebugCardMenuPlugin";
    private static final String MENU_NAME_KEY = "DEBUG_CARD_MENU_NAME";
    private static final int MENU_ID = 100;
    /**
     * Static and shared by all instances. getMenuHandler compares only its id, so any MenuAction
     * carrying id 100 reaches handleDebugCard.
     */
    private static MenuAction debugCardMenu =
            new MenuAction(MENU_ID, ResourceIds7.StringIds.im_debug_menu_card_data, MENU_NAME_KEY, new MenuIcon(ResourceIds7.StringIds.icon_doc),
                    false, 300);
    private Activity activity;

    @Override
    public MenuAction getMenu(Activity activity, Conversation conversation, Message message) {
        // Stored before the visibility checks, so it is set even when this call returns null. The
        // "no card data" toast in handleDebugCard uses whichever activity the latest getMenu call
        // stored, so getMenu must run before the handler.
        this.activity = activity;
        // Both conditions must hold: canShowDebugMenu must accept the message and the build must
        // be a debug build. Failing either hides the entry.
        if (MessageUtils.canShowDebugMenu(message) == false) {
            return null;
        }
        if (AppContext2.isDebug()) {
            return debugCardMenu;
        } else {
            return null;
        }
    }

    @Override
    public MenuAction2 getMenuHandler(MenuAction menuAction) {
        if (menuAction.id == debugCardMenu.id) {
            return this::handleDebugCard;
        } else {
            return null;
        }
    }

    private void handleDebugCard(Context context, Conversation conversation, Message message, long currentUserId,
                                 ChatActionSink actionSink, MenuAction menuAction) {
        MessageContent messageContent = message.messageContent();
        // Any other content type returns silently, with no activity and no toast.
        if (messageContent instanceof MessageContent.InteractiveCardContent) {
            Intent intent = new Intent(context, MessageDebugActivity.class);
            InteractiveCardObject cardObject =
                    CardDataCenter.getInstance().getCardFromStore(((MessageContent.InteractiveCardContent) messageContent).getCardId());
            // A card id that is not in the store ends here with a toast, so the activity is only
            // launched when card data exists.
            if (cardObject == null) {
                ToastUtil.show(activity, "no card data");
                return;
            }
            intent.putExtra("jsonString", JSON.toJSONString(cardObject));
            context.startActivity(intent);
        }
    }
}
