/*
 * Matches conference members against one PSTN callee. A member matches only when it is a
 * conference PSTN user whose uid equals the callee's non-empty uid; a callee that has only a phone
 * number never matches.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;

public class PstnUserFilter implements Filter3 {
    private ConfUserEntry pstnUser;

    @Override
    public boolean filter(Object o) {
        // The cast assumes the filter is applied to ConfMember objects only.
        return matchesPstnUser((ConfMember) o);
    }

    public PstnUserFilter(ConfUserEntry pstnUser) {
        this.pstnUser = pstnUser;
    }

    public boolean matchesPstnUser(ConfMember member) {
        if (pstnUser != null && member != null && member.isConfPstnUser()) {
            String uid = pstnUser.getUid();
            return !TextUtils.isEmpty(uid) && uid.equals(member.getUid());
        }
        return false;
    }
}
