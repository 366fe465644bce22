/*
 * A conversation's unsent draft, as IMInterface.getConversationDraft loads it.
 */
package taurus;

public class ConversationDraft {
}
