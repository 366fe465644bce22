/*
 * Per-session extra that remembers which member uids had a recent invitation fail. Callers must
 * call markInviting before sending an invitation. A later failure, reported directly or through a
 * member state change, moves the uid from the pending-time map into the failed set only if it was
 * marked. The tracker registers itself as a member listener in bind, and it clears a failure
 * record once the member reaches any attend state other than Inviting.
 */
package taurus;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * IConfSession 扩展类
 * 跟踪最近一次的邀请情况
 */

public class InviteTracker extends SessionExtra implements IConfSession.MemberListener {

    private static final long INVITE_TIMEOUT = 3000;

    private final Set<String> failedUids = new HashSet<>();
    private final Map<String, Long> inviteTimes = new HashMap<>();

    public static InviteTracker get(IConfSession session) {
        // Looks up the instance attached to this session through getExtra.
        return getExtra(session, InviteTracker.class);
    }

    @Override
    protected void bind(IConfSession session) {
        super.bind(session);
        // State changes are only heard after bind, so earlier failures are recorded only through
        // direct markInviteFailed calls.
        session.addMemberListener(this);
    }

    /** 标记即将邀请操作，需要调用方显示调用 */
    public void markInviting(String uid) {
        if (StringUtils3.isBlank(uid)) {
            return;
        }
        // Stores uptime in milliseconds; marking the same uid again overwrites its time.
        inviteTimes.put(uid, SystemClock.uptimeMillis());
    }

    /** 取消邀请操作 */
    public void unmarkInviting(String uid) {
        if (StringUtils3.isBlank(uid)) {
            return;
        }
        inviteTimes.remove(uid);
    }

    /**
     * 标记指定用户的邀请失败
     * @return 是否处理过这个成员的邀请状态
     * */
    public boolean markInviteFailed(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }

        // Only uids with a stored positive invite time count. A uid that was never marked, or was
        // already unmarked, returns false and is not recorded.
        if (ConvertUtil2.toLong(inviteTimes.get(uid)) > 0) {
            failedUids.add(uid);
            // Removing the pending entry makes a repeated failure report for the same invite
            // return false.
            inviteTimes.remove(uid);
            return true;
        }

        return false;
    }

    private void removeFailed(String accessId) {
        if (StringUtils3.isBlank(accessId)) {
            return;
        }
        failedUids.remove(accessId);
    }

    public boolean isInviteFailed(String accessId) {
        if (StringUtils3.isBlank(accessId)) {
            return false;
        }
        return failedUids.contains(accessId);
    }

    @Override
    public void onMemberAdd(ConfMember member) {

    }

    @Override
    public void onMemberRemove(ConfMember member) {

    }

    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent event) {
        if ((event == null) || (event.getMember() == null)) {
            return;
        }

        // Changes to anything other than the attend state are ignored.
        if (event.getType() != ConfMember.StateType.Attend) {
            return;
        }

        ConfMember member = event.getMember();
        // Only InviteFailed with sub code 4 is recorded. Other failures fall into the else branch
        // and clear any earlier record.
        if (member.getAttendState() == ConfMember.AttendState.InviteFailed
                && member.getSubCode() == 4) {
            markInviteFailed(member.getUid());
        } else {
            // 不在邀请中时清除失败记录
            if (member.getAttendState() != ConfMember.AttendState.Inviting) {
                removeFailed(member.getUid());
            }
        }
    }
}
