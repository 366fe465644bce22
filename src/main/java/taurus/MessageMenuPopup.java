/*
 * Builds and handles a popup menu for one chat message on top of MenuPopupWindow. The shorter
 * constructors pass nulls to the four-argument one. That constructor stores the context, message
 * and optional listener before initMenu fills the quick-action row and the main action list. When
 * the user picks an item, the popup dismisses itself. It then either hands the item to the
 * listener or looks up a handler for the message's conversation.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkim.base.model.MessageMenuExtraParams;
import com.alibaba.android.dingtalkim.views.menu.MenuPopupWindow;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class MessageMenuPopup extends MenuPopupWindow implements OnMenuItemSelectedListener {

    private final Context context;
    private final Message message;
    private OnMenuItemSelectedListener listener;

    public MessageMenuPopup(Context context, Message message) {
        this(context, message, null);
    }

    public MessageMenuPopup(Context context, Message message, MessageMenuExtraParams params) {
        this(context, message, params, null);
    }

    public MessageMenuPopup(Context context, Message message, MessageMenuExtraParams params, OnMenuItemSelectedListener listener) {
        super(context, params);

        this.context = context;
        this.message = message;
        this.listener = listener;

        initMenu();
    }

    /**
     * Runs from the constructor after the fields are assigned; a null message or extraParams just
     * gives the factory a null conversation or null emotions.
     */
    private void initMenu() {
        setOnMenuItemSelectedListener(this);

        List emotions = extraParams != null ? extraParams.customEmotions : null;

        Conversation conversation = message != null ? message.conversation() : null;
        List quickActions = MenuActionFactory.buildQuickActions(emotions, 6, conversation);
        setQuickActions(quickActions);

        List menuActions = MenuActionFactory.buildMenuActions(conversation, extraParams);
        setMenuActions(menuActions);

        setQuickActionsEnabled(true);
    }

    @Override
    public void onItemSelected(MenuAction menuItem) {
        // Dismissal comes first, so the popup closes even when no handler is found.
        dismiss();

        // A supplied listener fully replaces the default dispatch below.
        if(listener != null) {
            listener.onItemSelected(menuItem);
            return;
        }

        if(message == null) return;

        MenuAction2 menuAction2 = MenuActionDispatcher.obtain(context, message.conversation()).findAction(menuItem);
        if(menuAction2 != null) {
            menuAction2.handle(context, message.conversation(), message, 0L, null, menuItem);
        }
    }
}
