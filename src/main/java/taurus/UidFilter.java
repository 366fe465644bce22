/*
 * Matches conference members whose uid equals, ignoring case, the uid SipUtils extracts from the
 * target participant's display id. A null target or member, or an empty extracted uid, never
 * matches.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;

public class UidFilter implements Filter3 {
    private RemoteParticipant filterTarget;

    @Override
    public boolean filter(Object o) {
        // The cast assumes the filter is applied to ConfMember objects only.
        return matchesUid((ConfMember) o);
    }

    public UidFilter(RemoteParticipant filterTarget) {
        this.filterTarget = filterTarget;
    }

    public boolean matchesUid(ConfMember member) {
        if (filterTarget != null && member != null) {
            String uid = SipUtils.getUid(filterTarget.getDisplayId());
            return !TextUtils.isEmpty(uid) && StringUtils3.equalsIgnoreCaseSafe(uid, member.getUid());
        }
        return false;
    }
}
