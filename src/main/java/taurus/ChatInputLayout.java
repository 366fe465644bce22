/*
 * The chat input area; IMInterface.getChatInputLayout builds one.
 */
package taurus;

public class ChatInputLayout {
}
