/*
 * Passes chat events to the chat page's listeners; IMInterface.getChatEventDispatcher hands it out.
 */
package taurus;

public class ChatEventDispatcher {
}
