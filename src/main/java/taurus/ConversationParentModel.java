/*
 * The parent a conversation is attached to by IMInterface.addParent2Conversation.
 */
package taurus;

public class ConversationParentModel {
}
