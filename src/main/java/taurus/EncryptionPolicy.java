/*
 * The conversation policy the IM code asks about a conversation: its place in the list (a
 * conversation counts as a top one while it is pinned) and whether its messages are encrypted.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.encrypt.OpenEncryptModule;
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

    /**
     * A restricted conversation (a secret chat) offers no shared-content entries such as the link
     * list; the flag its caller passes (always true) changes nothing here.
     */
    public boolean isRestricted(Conversation conversation, boolean flag) {
        return ConversationUtils.isRestricted(conversation);
    }

    /**
     * Whether the conversation's messages go out under open encryption: the feature is open and IM
     * counts the conversation as an encrypted one (selfSend: the user's own sending side).
     */
    public boolean shouldEncrypt(Conversation conversation, boolean selfSend) {
        IMInterface im = IMInterface.getInterfaceImpl();
        return conversation != null && OpenEncryptModule.getInstance().isFeatureOpen()
                && im != null && im.isEncryptConversation(conversation, selfSend, false);
    }
}
