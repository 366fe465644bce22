/*
 * Measures how an incoming conference call moves toward acceptance and reports the timings as
 * ApiMonitor events. The clock starts in setSession or on a transition into Incoming. An
 * Incoming→Joining transition commits decide_accept and starts a second clock, which onStart
 * closes with a did_accept success. markReady reports any phase that did not finish as a failure.
 * For sessions never monitored as incoming, markReady instead reports the create or join duration
 * taken from the session statistics. Every event goes through createEvent, which lazily fills
 * bizType and memberCount from the session.
 */
package taurus;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;

public class AcceptMonitorBehavior extends BaseConfBehavior {
    private static final String tag = "McsAcceptMonitorBehavior";

    private static final String decideAcceptEvent = "decide_accept";
    private static final String didAcceptEvent = "did_accept";
    private static final String didJoinEvent = "did_join";
    private static final String didCreateEvent = "did_create";

    private static final String bizTypeKey = "biz_type";
    private static final String incomingImmediatelyKey = "incoming_immediately";
    private static final String preSubscribeKey = "pre_subscribe";
    private static final String prePublishKey = "pre_publish";
    private static final String memberCountKey = "member_count";

    private IConfSession confSession;
    /**
     * Set only by startMonitoring and never cleared, so once an Incoming state is seen, markReady
     * takes the accept-failure path instead of the create/join path.
     */
    private boolean monitoring;
    private long incomingStartTime;
    /**
     * Set by recordDecideAccept. markReady uses it to decide whether the missing phase is the
     * decision or the acceptance.
     */
    private boolean acceptDecided;
    private long didAcceptStartTime;
    /**
     * Set only by onStart. The did_accept failure in markReady fires only while this is false,
     * so the order of onStart and markReady decides which did_accept outcome is sent.
     */
    private boolean didAccepted;

    private String bizType;

    /**
     * Zero or below means not fetched yet. Once a positive count is cached it is never refreshed,
     * and a zero result is retried on the next fetch point.
     */
    private int memberCount;

    @Override
    public void setSession(IConfSession session) {
        // Covers a session that is already Incoming when attached; a later transition into
        // Incoming restarts the clock through onStateChange.
        super.setSession(session);
        this.confSession = session;
        if (session != null && session.getState() == IConfSession.ConfState.Incoming) {
            if (session.getConfInfo() != null) {
                bizType = session.getConfInfo().getScene();
            }
            startMonitoring();
        }
    }

    private void startMonitoring() {
        monitoring = true;
        incomingStartTime = ActivityUtils.now();
    }

    private void recordDecideAccept() {
        // Ignored unless monitoring started, so Joining without a prior Incoming records nothing.
        if (!monitoring) {
            return;
        }

        // Cost is the time from Incoming to Joining in ActivityUtils.now() units. For example,
        // with incomingStartTime 1000 and now 3500, the rtt is 2500.
        long cost = ActivityUtils.now() - incomingStartTime;

        DDLog.d(tag, LogStringUtils.concat("accept_monitor: ", decideAcceptEvent,
                " success , cost: ", cost, ", bizType: ", bizType));

        ApiMonitor.Builder builder = createEvent(decideAcceptEvent).
                setRtt(cost);
        builder.commitSuccess();

        // The did_accept clock starts only here, so did_accept measures from Joining to onStart
        // and never includes the decision time.
        didAcceptStartTime = ActivityUtils.now();
        acceptDecided = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only an accepted call reports did_accept success. Setting didAccepted stops a later
        // markReady from reporting the same phase as a failure.
        if (acceptDecided) {
            long cost = ActivityUtils.now() - didAcceptStartTime;

            DDLog.d(tag, LogStringUtils.concat("accept_monitor: ", didAcceptEvent,
                    " success , cost: ", cost, ", bizType: ", bizType));

            ApiMonitor.Builder builder = createEvent(didAcceptEvent)
                    .setRtt(cost);
            builder.commitSuccess();
            didAccepted = true;
        }
    }

    @Override
    public void onStateChange(IConfSession.ConfState from, IConfSession.ConfState to) {
        super.onStateChange(from, to);
        // Re-entering Incoming resets incomingStartTime but leaves acceptDecided as it was.
        if (to == IConfSession.ConfState.Incoming) {
            startMonitoring();
        } else if (to == IConfSession.ConfState.Joining && from == IConfSession.ConfState.Incoming) {
            recordDecideAccept();
        }

        // Caches the member count the first time the call reaches Calling or Running while no
        // count is known yet.
        if (confSession != null && memberCount <= 0
                && (to == IConfSession.ConfState.Calling
                || to == IConfSession.ConfState.Running)) {
            memberCount = confSession.getEventDispatcher().getMemberCount();
        }
    }

    private ApiMonitor.Builder createEvent(String eventName) {
        // bizType may still be empty if setSession saw no conf info, so it is looked up again for
        // each event until found.
        if (TextUtils.isEmpty(bizType)) {
            if (confSession != null && confSession.getConfInfo() != null) {
                bizType = confSession.getConfInfo().getScene();
            }
        }

        // The three flag arguments are always "1"; only bizType and member_count vary between
        // events.
        ApiMonitor.Builder builder = ApiMonitor.forApi(eventName)
                .addArgument(bizTypeKey, bizType)
                .addArgument(incomingImmediatelyKey, "1")
                .addArgument(prePublishKey, "1")
                .addArgument(preSubscribeKey, "1");

        if (memberCount <= 0 && confSession != null) {
            memberCount = confSession.getEventDispatcher().getMemberCount();
        }

        builder.addArgument(memberCountKey, String.valueOf(memberCount));

        return builder;
    }

    @Override
    public void markReady() {
        super.markReady();
        // Taken when the accept flow was never monitored, or when there is no session, in which
        // case nothing is reported.
        if (!monitoring || confSession == null) {
            // Not an accepted incoming call: report how long creating or joining took.
            if (confSession != null) {
                // Both values are strings from the session statistics. A non-empty create time
                // wins over a join time, so a session with both is reported as did_create.
                String joinStartTime = confSession.getStatistics().getValue("conf_user_create_time");
                String joinTime = confSession.getStatistics().getValue("conf_user_join_time");
                ConfStateTracker tracker = confSession.getFeatureSet();
                String event = null;
                long cost = 0;
                boolean success = false;
                if (!TextUtils.isEmpty(joinStartTime)) {
                    // A positive connect end time means the connection finished: success, with the
                    // cost running from start to connect end (e.g. 10000 to 12500 gives 2500).
                    // Otherwise it is a failure, with the cost measured up to
                    // SystemClock.elapsedRealtime().
                    if (tracker.getConnectEndTime() > 0) {
                        cost = tracker.getConnectEndTime() - ConvertUtil2.toLong(joinStartTime);
                        success = true;
                    } else {
                        cost = SystemClock.elapsedRealtime() - ConvertUtil2.toLong(joinStartTime);
                    }
                    event = didCreateEvent;
                } else if (!TextUtils.isEmpty(joinTime)) {
                    if (tracker.getConnectEndTime() > 0) {
                        cost = tracker.getConnectEndTime() - ConvertUtil2.toLong(joinTime);
                        success = true;
                    } else {
                        cost = SystemClock.elapsedRealtime() - ConvertUtil2.toLong(joinTime);
                    }
                    event = didJoinEvent;
                }

                // With neither time recorded, no event is set and nothing is reported.
                if (!TextUtils.isEmpty(event)) {
                    ApiMonitor.Builder builder = createEvent(event).setRtt(cost);
                    if (success) {
                        builder.commitSuccess();
                    } else {
                        // On failure the error code carries the online member count, not an error
                        // value.
                        builder.setErrorCode(String.valueOf(confSession.getOnlineMemberCount()));
                        builder.commitFailure();
                    }

                    DDLog.d(tag, LogStringUtils.concat("accept_monitor: ", event, " ", success, " duration: ", cost,
                            ", bizType: ", bizType, " memberCount:", memberCount));
                }

            }

            return;
        }

        // Monitoring started but Joining never came from Incoming: decide_accept fails with the
        // time since the call became incoming.
        if (!acceptDecided) {
            long cost = ActivityUtils.now() - incomingStartTime;
            DDLog.d(tag, LogStringUtils.concat("accept_monitor: ", decideAcceptEvent,
                    " fail , cost: ", cost, ", bizType: ", bizType));

            ApiMonitor.Builder builder = createEvent(decideAcceptEvent).setRtt(cost);
            builder.commitFailure();
        } else if (!didAccepted) {
            long cost = ActivityUtils.now() - didAcceptStartTime;

            DDLog.d(tag, LogStringUtils.concat("accept_monitor: ", didAcceptEvent,
                    " fail , cost: ", cost, ", bizType: ", bizType));

            ApiMonitor.Builder builder = createEvent(didAcceptEvent)
                    .setRtt(cost)
                    .setErrorCode(String.valueOf(confSession.getOnlineMemberCount()));
            builder.commitFailure();

            AlarmReporter.create(TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_ACCEPT_FAILED)
                    .setEventName("accept_failed")
                    .putExtra("end_code", String.valueOf(confSession.getOnlineMemberCount()))
                    .putExtra("cost", String.valueOf(cost))
                    .setSession(confSession)
                    .report();
        }
    }
}
