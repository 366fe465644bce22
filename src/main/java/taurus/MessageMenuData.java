/*
 * A chat message as the message menus (long-press, space-file) and the open IM service see it: its
 * id, its type (5 is a file, whose content is a FileMessageData; other types carry text), its
 * content and payload, and the conversation it belongs to.
 */
package taurus;

public interface MessageMenuData {

    String getMessageId();

    int getType();

    /** The same type under the name the menus read. */
    int getMessageType();

    /** Text for text messages, a FileMessageData for type 5; the caller names the type it expects. */
    <T> T getContent();

    Object getPayload();

    ConversationMenuData getConversation();
}
