/*
 * A conversation as the open IM service and the chat menus see it: its id and type (1 single chat,
 * 2 group, as ConversationAddMenu maps them), title, description and extra data. Menu entries are
 * bound to one; SimpleConversationMenuData is the plain copy handed across.
 */
package taurus;

public interface ConversationMenuData {
    String getConversationId();

    int getConversationType();

    String getTitle();

    int getType();

    String getDescription();

    String getExtra();
}
