/*
 * Ranks conference members by a main priority taken from attend state, with being the local user
 * ranked highest, and a sub priority taken from sticky time, host role, cohost role and optionally
 * video. priorityComparator orders members highest first, and updatePriority caches the last
 * values in the member's local extension so a member is moved only when a value changes.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;

import java.util.Comparator;
import java.util.List;

public class MemberPriority {

    /**
     * Main priorities: a higher value sorts earlier.
     */
    private static final long SELF_PRIORITY = 7;

    private static final long ACTIVE_PRIORITY = 6;
    private static final long INVITING_PRIORITY = 4;
    private static final long DEFAULT_PRIORITY = 3;
    private static final long LEAVED_PRIORITY = 2;
    private static final long KICKED_PRIORITY = 1;

    /**
     * Sub priorities; they only break ties within the same main priority.
     */
    private static final long HOST_PRIORITY = 3;
    private static final long COHOST_PRIORITY = 2;
    private static final long VIDEO_PRIORITY = 1;

    private static final long NONE_PRIORITY = 0;

    private static final String MAIN_PRIORITY_KEY = "main_priority";
    private static final String SUB_PRIORITY_KEY = "sub_priority";


    /**
     * Global switch shared by every caller; when false, having video adds nothing.
     */
    private static boolean videoPriorityEnabled = false;


    public static void setVideoPriorityEnabled(boolean enabled) {
        videoPriorityEnabled = enabled;
    }


    /**
     * Returns false for a null member or a null extension, and also when neither priority changed.
     * On a change the new values are stored as strings and the member is moved to its sorted place
     * in list.
     */
    public static boolean updatePriority(List<ConfMember> list, ConfMember member) {
        if (member == null || member.getLocalExtension() == null) {
            return false;
        }
        long lastMain = ConvertUtil2.toLong(member.getLocalExtension().get(MAIN_PRIORITY_KEY));
        long lastSub = ConvertUtil2.toLong(member.getLocalExtension().get(SUB_PRIORITY_KEY));
        long mainPriority = getAttendPriority(member);
        long subPriority = getSubPriority(member);
        if (lastMain != mainPriority || lastSub != subPriority) {
            member.getLocalExtension().put(MAIN_PRIORITY_KEY, String.valueOf(mainPriority));
            member.getLocalExtension().put(SUB_PRIORITY_KEY, String.valueOf(subPriority));
            return SortedListUtils.moveToSorted(list, member, priorityComparator());
        }
        return false;
    }


    public static Comparator<ConfMember> priorityComparator() {
        return new Comparator<ConfMember>() {
            @Override
            public int compare(ConfMember lhs, ConfMember rhs) {
                return compareMembers(lhs, rhs);
            }

            public int compareMembers(ConfMember lhs, ConfMember rhs) {
                long lm = getAttendPriority(lhs);
                long rm = getAttendPriority(rhs);
                if (lm != rm) {
                    // A higher value gives -1, so it sorts earlier; for example, self (7) goes
                    // before Active (6).
                    return lm <= rm ? 1 : -1;
                }
                lm = getSubPriority(lhs);
                rm = getSubPriority(rhs);
                if (lm == rm) {
                    return 0;
                }
                return lm <= rm ? 1 : -1;
            }
        };
    }


    /**
     * 主排序优先级
     *
     * @param member 成员
     * @return priority
     */
    public static long getAttendPriority(ConfMember member) {
        if (member == null) {
            return DEFAULT_PRIORITY;
        }
        // Being the local user outranks every attend state.
        if (member.isSelf()) {
            return SELF_PRIORITY;
        }
        long state = DEFAULT_PRIORITY;
        // States with no case here, and a null member, get DEFAULT_PRIORITY (3).
        switch (member.getAttendState()) {
            case Active:
                state = ACTIVE_PRIORITY;
                break;
            case Inviting:
                state = INVITING_PRIORITY;
                break;
            case Leaved:
                state = LEAVED_PRIORITY;
                break;
            case Kicked:
                state = KICKED_PRIORITY;
                break;
        }
        return state;
    }


    public static long getSubPriority(ConfMember member) {
        if (member == null) {
            return NONE_PRIORITY;
        }
        long sticky = ConfMemberUtil.getStickyTime(member);
        // A positive sticky time is returned as it is, so it competes directly with the small
        // host, cohost and video constants.
        if (sticky > 0) {
            return sticky;
        }
        if (member.isHost()) {
            return HOST_PRIORITY;
        }
        if (member.isCohost()) {
            return COHOST_PRIORITY;
        }
        if (videoPriorityEnabled && member.hasVideoStream()) {
            return VIDEO_PRIORITY;
        }
        return NONE_PRIORITY;
    }
}
