/*
 * Takes the members picked in the conversation member fragment of IMInterface.getConversationMemberFragment.
 */
package taurus;

public interface ConversationMemberResultProcessor {
}
