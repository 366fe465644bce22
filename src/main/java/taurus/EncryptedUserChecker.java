/*
 * Checks on the users and conversations of a chat that decide how a message goes out or what the
 * chat settings offer: a robot account (userType 5, the "robot" account namespace) reads messages
 * in plain text, so a message that @-mentions one is sent unencrypted; and whether a conversation
 * is a group, and whether its shared links can be listed (only while its messages are not
 * encrypted, since the links are read from the messages).
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.im.Conversation;

public final class EncryptedUserChecker {

    /** The user type of a robot account, as ProfileConverter sets it. */
    private static final int USER_TYPE_ROBOT = 5;

    private EncryptedUserChecker() {
    }

    public static boolean isEncryptedUser(UserProfileObject profile) {
        return profile != null && profile.userType == USER_TYPE_ROBOT;
    }

    public static boolean isGroup(Conversation conversation) {
        return ConversationUtils.isGroupConversation(conversation);
    }

    public static boolean isLinkAllowed(Conversation conversation) {
        return conversation != null && !EncryptionPolicy.getInstance().shouldEncrypt(conversation, false);
    }
}
