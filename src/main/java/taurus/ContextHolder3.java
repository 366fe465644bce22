/*
 * Keeps a process-wide Context in a static field and makes detached copies of menu data before
 * that data is handed to plugin delegates. The copies are new Simple* objects, so changes a
 * delegate makes do not reach the caller's model.
 */
package taurus;

import android.content.Context;

public class ContextHolder3 {

    private static Context context;

    public static void setContext(Context context) {
        ContextHolder3.context = context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * model must be non-null here, unlike in convertConversation. The nested conversation copy
     * keeps only title and type, not the description and extra that convertConversation carries.
     */
    public static MessageMenuData convertMessage(MessageMenuData model) {
        SimpleMessageMenuData message = new SimpleMessageMenuData();
        message.setContent(model.getContent());
        message.setType(model.getType());
        if (model.getConversation() != null) {
            SimpleConversationMenuData conversationMessage = new SimpleConversationMenuData();
            conversationMessage.setTitle(model.getConversation().getTitle());
            conversationMessage.setType(model.getConversation().getType());
            message.setConversation(conversationMessage);
        }
        // The payload is copied only when the type equals 5; for other types it is not set on the
        // copy.
        if (model.getType() == 5) {
            message.setPayload(model.getPayload());
        }
        return message;
    }

    public static ConversationMenuData convertConversation(ConversationMenuData model) {
        if (model == null) {
            return null;
        }
        SimpleConversationMenuData conversation = new SimpleConversationMenuData();
        conversation.setTitle(model.getTitle());
        conversation.setType(model.getType());
        conversation.setDescription(model.getDescription());
        conversation.setExtra(model.getExtra());
        return conversation;
    }
}
