/*
 * Collects the group nicks that a conversation's members carry, to be stored in the local group
 * nick cache.
 */
package taurus;

import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.Member;

import java.util.ArrayList;
import java.util.List;

public final class GroupNickUtils {

    private GroupNickUtils() {
    }

    /** The nicks of the members that have one, in member order. */
    public static List<GroupNickObject> fromMembers(List<Member> members) {
        List<GroupNickObject> nicks = new ArrayList<>();
        if (members == null) {
            return nicks;
        }
        for (Member member : members) {
            GroupNickObject nick = member == null ? null : member.groupNick();
            if (nick != null) {
                nicks.add(nick);
            }
        }
        return nicks;
    }
}
