/*
 * Raises a failure alarm when a conference session becomes ready without having run. markReady
 * lets the base class act first. It then drops sessions that ConfUtils says to skip, sessions with
 * a Running duration and very large ones, and picks the alarm type from the session's cause.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.IConfSession.ConfCause;
import com.alibaba.android.mozisdk.conf.IConfSession.ConfState;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;

public class ConfFailureAlarmBehavior extends BaseConfBehavior {

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void markReady() {
        super.markReady();
        if (ConfUtils.shouldSkipFailAlarm(getSession())) {
            return;
        }
        // A non-negative Running duration returns early, so only sessions whose Running duration
        // is negative get reported.
        if (getSession().getStateDuration(ConfState.Running) >= 0) {
            return;
        }
        if (getSession().getOnlineMemberCount() > 20000) { // 超大会议不上报
            return;
        }

        // Call reports a create failure with the Creating duration as cost, and Join reports a
        // join failure with the Joining duration, e.g. "1500ms"; any other cause reports nothing.
        if (getSession().getCause() == ConfCause.Call) {
            AlarmReporter.create(TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_CREATE_FAILED)
                    .setSession(getSession())
                    .putExtra("cost", getSession().getStateDuration(ConfState.Creating) + "ms")
                    .report();
        } else if (getSession().getCause() == ConfCause.Join) {
            AlarmReporter.create(TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_JOIN_FAILED)
                    .setSession(getSession())
                    .putExtra("cost", getSession().getStateDuration(ConfState.Joining) + "ms")
                    .report();
        }
    }
}
