/*
 * Tells listeners which conversation the user has open: the chat page reports entering and
 * leaving a conversation, and each listener hears it.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ConversationManager {

    public interface ConversationListener {
        void onConversationEnter(Conversation conversation);

        void onConversationExit(Conversation conversation);
    }

    private static final ConversationManager INSTANCE = new ConversationManager();

    private final CopyOnWriteArrayList<ConversationListener> listeners = new CopyOnWriteArrayList<>();

    private ConversationManager() {
    }

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ConversationListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ConversationListener listener) {
        listeners.remove(listener);
    }

    public void enterConversation(Conversation conversation) {
        for (ConversationListener listener : listeners) {
            listener.onConversationEnter(conversation);
        }
    }

    public void exitConversation(Conversation conversation) {
        for (ConversationListener listener : listeners) {
            listener.onConversationExit(conversation);
        }
    }
}
