/*
 * Static helpers that work out a member's state from two key/value sources: the member's remote
 * extension (mic grant, sticky time) and the session's quality stats (current speaker uid and
 * start time). Each returns false, 0, null or an empty list when its input or source is null. The
 * speaker checks need both an Active attend state and a uid equal to the stats' "speaker" value,
 * so a member who is not Active never counts as speaker.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议成员相关状态判断
 */
public class ConfMemberUtil {

    /**
     * 当前是否具有麦克风使用权限
     */
    public static boolean hasMicGranted(ConfMember member) {
        if (member != null && member.getRemoteExtension() != null) {
            // Only a converted value above 0 counts as granted.
            final int status = ConvertUtil2.toInt(member.getRemoteExtension().b("mic_granted"));
            return status > 0;
        } else {
            return false;
        }
    }

    public static long getStickyTime(ConfMember member) {
        if (member != null && member.getRemoteExtension() != null) {
            return ConvertUtil2.toLong(member.getRemoteExtension().b("sticky_time"));
        } else {
            return 0;
        }
    }

    public static boolean isSticky(ConfMember member) {
        // A member is sticky only when its sticky time is positive, so a 0 value means not sticky.
        return getStickyTime(member) > 0;
    }

    public static boolean isActiveSpeaker(ConfMember member, IConfSession session) {
        if (member != null && session != null && session.getQualityStats() != null) {
            String speakerUid = session.getQualityStats().b("speaker");
            return member.getAttendState() == ConfMember.AttendState.Active
                    && StringUtils3.equalsSafe(member.getUid(), speakerUid);
        } else {
            return false;
        }
    }

    public static ConfMember getSpeaker(IConfSession session) {
        final String speakerUid;
        if (session != null && session.getQualityStats() != null &&
                !StringUtils3.isBlank(speakerUid = session.getQualityStats().b("speaker"))) {
            return session.findMember(new Filter3<ConfMember>() {
                @Override
                public boolean filter(ConfMember obj) {
                    return obj != null && obj.getAttendState() == ConfMember.AttendState.Active
                            && StringUtils3.equalsSafe(obj.getUid(), speakerUid);
                }
            });
        } else {
            return null;
        }
    }

    public static long getSpeakerStartTime(IConfSession session) {
        return session != null && session.getQualityStats() != null ?
                ConvertUtil2.toLong(session.getQualityStats().b("speaker_start_time"), 0L) : 0;
    }

    public static List<ConfMember> getMembers(IConfSession session) {
        if (session == null) {
            // Returns a fresh empty list, never null, when there is no session or event
            // dispatcher.
            return new ArrayList<>();
        } else if (session.getEventDispatcher() == null) {
            return new ArrayList<>();
        } else {
            return session.getEventDispatcher().getMembers((Filter3) null);
        }
    }

    public static String getMemberUid(SubscribedStream stream) {
        // Returns the uid of the member from stream.getMember(), or null when the stream or that member is
        // null.
        return stream != null && stream.getMember() != null ?
                stream.getMember().getUid() : null;
    }
}
