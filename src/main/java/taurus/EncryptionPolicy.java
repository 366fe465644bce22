/*
 * The conversation policy the IM repository asks about a conversation's place in the list: a
 * conversation counts as a top one while it is pinned.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

public class EncryptionPolicy {

    private static final EncryptionPolicy INSTANCE = new EncryptionPolicy();

    public static EncryptionPolicy getInstance() {
        return INSTANCE;
    }

    /** A pinned conversation; the flag its caller passes (always true) changes nothing here. */
    public boolean isTopConversation(Conversation conversation, boolean flag) {
        return conversation != null && conversation.getTop() != 0;
    }
}
