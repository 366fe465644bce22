/*
 * Remembers which conversation the user opened last and when, as the IM UI service reports it on
 * opening a chat.
 */
package taurus;

public class ConversationStateManager {
    private static final ConversationStateManager INSTANCE = new ConversationStateManager();

    private volatile String openedConversationId;
    private volatile long openedAt;

    public static ConversationStateManager getInstance() {
        return INSTANCE;
    }

    public void onConversationOpened(String conversationId) {
        openedConversationId = conversationId;
        openedAt = System.currentTimeMillis();
    }
}
