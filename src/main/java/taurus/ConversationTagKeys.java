/*
 * Keys of a conversation's extension that describe how the conversation list shows it.
 */
package taurus;

public final class ConversationTagKeys {

    /** Present in the extension of a conversation that the user hid from the list. */
    public static final String HIDDEN_KEY = "hidden";

    private ConversationTagKeys() {
    }
}
