/*
 * Who may manage a group conversation: its owner, and the admins listed on it. The "current user"
 * checks use the signed-in account.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.List;

public final class ConversationPermissions {
    private ConversationPermissions() {
    }

    public static boolean isOwner(Conversation conversation, long uid) {
        return conversation != null && uid > 0 && conversation.getOwnerId() == uid;
    }

    public static boolean isAdmin(Conversation conversation, long uid) {
        if (conversation == null || uid <= 0) {
            return false;
        }
        List<String> admins = conversation.getAdmins();
        return admins != null && admins.contains(String.valueOf(uid));
    }

    public static boolean isGroupOwner(Conversation conversation, long uid) {
        return isOwner(conversation, uid);
    }

    public static boolean isGroupAdmin(Conversation conversation, long uid) {
        return isAdmin(conversation, uid);
    }

    public static boolean isCurrentUserOwner(Conversation conversation) {
        return isOwner(conversation, AccountProvider.getUid());
    }

    /** The signed-in user owns the group or is one of its admins. */
    public static boolean isGroupManager(Conversation conversation) {
        long uid = AccountProvider.getUid();
        return isOwner(conversation, uid) || isAdmin(conversation, uid);
    }
}
