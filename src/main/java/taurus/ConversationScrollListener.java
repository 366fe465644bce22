/*
 * Hears the conversation list fragment scroll; set through IMInterface.setConversationFragmentScrollListener.
 */
package taurus;

public interface ConversationScrollListener {
}
