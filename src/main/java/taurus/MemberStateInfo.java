/*
 * Holds the cause of a member state change, whether it concerns the local user, a mutable pending
 * flag and an optional extra Boolean.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;

public class MemberStateInfo {
    public final ConfMember.StateCause stateCause;
    public final boolean self;
    public boolean pending;
    public final Boolean extra;

    /**
     * Self cause, self set and not pending, with extra left null.
     */
    public static MemberStateInfo createSelf() {
        return new MemberStateInfo(
                ConfMember.StateCause.Self,
                true,
                false
        );
    }

    public MemberStateInfo(ConfMember.StateCause stateCause) {
        this.stateCause = stateCause;
        // self is derived from the cause: it is true only for StateCause.Self.
        this.self = stateCause == ConfMember.StateCause.Self;
        this.pending = false;
        extra = null;
    }

    public MemberStateInfo(ConfMember.StateCause stateCause, boolean self, boolean pending) {
        this.stateCause = stateCause;
        this.self = self;
        this.pending = pending;
        extra = null;
    }

    public MemberStateInfo(ConfMember.StateCause stateCause, boolean self, boolean pending, Boolean extra) {
        this.stateCause = stateCause;
        this.self = self;
        this.pending = pending;
        this.extra = extra;
    }
}
