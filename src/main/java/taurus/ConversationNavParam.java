/*
 * What a module passes to open a conversation page through the IM open service: the conversation
 * id and, optionally, text to pre-fill in the input box.
 */
package taurus;

public class ConversationNavParam {
    public String conversationId;
    public String preText;
}
