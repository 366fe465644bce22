/*
 * Builds the two lists of a chat message's long-press menu (MessageMenuPopup). The quick-action
 * row holds the chat's custom emotions, at most the given number, one entry each named by its
 * emotion key. The menu list holds the standard entries a message of the conversation starts with
 * (copy, forward, reply, multi-select, delete; the message processors add or remove entries per
 * message), titled as their menu plugins title them and ordered by the message_menu_sort array.
 * Without a conversation there is nothing to act on, and both lists are empty.
 */
package taurus;

import android.content.res.Resources;

import com.alibaba.android.dingtalkim.base.model.MessageMenuExtraParams;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MenuActionFactory {

    /** Id of the first quick emotion; the n-th emotion of the row has this id plus n. */
    public static final int QUICK_EMOTION_BASE_ID = 1000;

    private MenuActionFactory() {
    }

    public static List<MenuAction> buildQuickActions(List<String> emotions, int maxCount, Conversation conversation) {
        List<MenuAction> actions = new ArrayList<>();
        if (conversation == null || emotions == null) {
            return actions;
        }
        for (String emotion : emotions) {
            if (actions.size() >= maxCount) {
                break;
            }
            if (emotion == null || emotion.isEmpty()) {
                continue;
            }
            actions.add(new MenuAction(QUICK_EMOTION_BASE_ID + actions.size(), 0, emotion, null, false, actions.size()));
        }
        return actions;
    }

    public static List<MenuAction> buildMenuActions(Conversation conversation, MessageMenuExtraParams extraParams) {
        List<MenuAction> actions = new ArrayList<>();
        if (conversation == null) {
            return actions;
        }
        List<String> sort = readMenuSort();
        actions.add(new MenuAction(MessageTypes.Types.COPY.id, R.string.chat_menu_copy, null,
                new MenuIcon(R.string.icon_copy), false, orderOf(sort, "copy")));
        // An encrypted conversation's messages are not forwarded (BaseMessageProcessor.canForward).
        if (!ConversationUtils.isEncryptedConversation(conversation)) {
            actions.add(new MenuAction(MessageTypes.Types.FORWARD.id, R.string.chat_menu_forward, null,
                    new MenuIcon(R.string.icon_transpond), false, orderOf(sort, "forward")));
        }
        actions.add(new MenuAction(MessageTypes.Types.REPLY.id, R.string.dt_im_message_quote, null,
                new MenuIcon(R.string.icon_replymessage), false, orderOf(sort, "reply")));
        actions.add(new MenuAction(MessageTypes.Types.MULTI_SELECT.id, R.string.message_multiple_choice, null,
                new MenuIcon(R.string.icon_multiset), false, orderOf(sort, "more")));
        actions.add(new MenuAction(MessageTypes.Types.DELETE.id, R.string.chat_menu_delete, null,
                new MenuIcon(R.string.icon_delete), false, orderOf(sort, "delete")));
        Collections.sort(actions, (first, second) -> Integer.compare(first.order, second.order));
        return actions;
    }

    private static List<String> readMenuSort() {
        try {
            Resources resources = AppContext2.getApplication().getResources();
            return Arrays.asList(resources.getStringArray(R.array.message_menu_sort));
        } catch (RuntimeException e) {
            return Collections.emptyList();
        }
    }

    /** The entry's place in the configured order; a name the order lacks sorts last. */
    private static int orderOf(List<String> sort, String name) {
        int index = sort.indexOf(name);
        return index < 0 ? sort.size() : index;
    }
}
