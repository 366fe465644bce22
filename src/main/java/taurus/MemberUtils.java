/*
 * Helpers around members: turns a member-list row into the UserIdentityObject that pickers and
 * broadcasts carry, and answers conference-member questions for the tag manager.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.mozisdk.conf.ConfMember;

public class MemberUtils {

    public static UserIdentityObject toUserIdentity(MemberItem item) {
        UserIdentityObject identity = new UserIdentityObject();
        if (item == null) {
            return identity;
        }
        identity.uid = item.getUid();
        identity.nick = item.getNick();
        identity.nickPinyin = item.nickPinyin();
        identity.alias = item.getAlias();
        identity.displayName = item.displayName();
        identity.mediaId = item.getAvatarMediaId();
        return identity;
    }

    public static UserIdentityObject toIdentity(MemberItem item) {
        return toUserIdentity(item);
    }

    /** Active in the meeting and joined from a room (sub-code 22 or 23). */
    public static boolean isActiveWithRoomSubCode(ConfMember member) {
        return ConfMemberUtils2.isActiveWithRoomSubCode(member);
    }
}
