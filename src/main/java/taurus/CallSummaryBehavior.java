/*
 * Builds a summary log for one-to-one calls when the session ends. Session details are collected
 * on entering Incoming or Joining. Ring time runs from Incoming to Running and call time from
 * Running to Ended. Only when both a positive call duration and the other party's uid exist is a
 * summary sent to ConfHolmesManager.
 */
package taurus;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.IConfSession.ConfState;

public class CallSummaryBehavior extends BaseConfBehavior {

    private static final long STATS_TIMEOUT_MS = 8000;

    private IConfSession confSession;

    /**
     * Timestamps come from SystemClock.elapsedRealtime; zero means the matching state was never
     * seen.
     */
    private long incomingTime;
    private boolean isCaller;
    private String roomId;
    private String p2pOppositeUid;
    private long runningTime;
    private long callDuration;
    private long ringDuration;
    /**
     * Set only when the session is already Incoming at setSession, so a call started from this
     * side leaves it false.
     */
    private boolean hasRing;

    @Override
    public void setSession(IConfSession session) {
        confSession = session;
        // Only incoming sessions are recorded here; outgoing ones are picked up when they reach
        // Joining.
        if (session.getState() == ConfState.Incoming) {
            collectSessionInfo(session);
            incomingTime = SystemClock.elapsedRealtime();
            hasRing = true;
        }
    }

    @Override
    public void onStateChange(ConfState oldState, ConfState newState) {
        if (newState == ConfState.Joining) {
            collectSessionInfo(confSession);
        } else if (newState == ConfState.Running) {
            if (incomingTime > 0) {
                // For example, Incoming at 1000 and Running at 6000 give a ring duration of 5000
                // ms.
                ringDuration = SystemClock.elapsedRealtime() - incomingTime;
            }
            runningTime = SystemClock.elapsedRealtime();
        } else if (newState == ConfState.Ended) {
            if (runningTime > 0) {
                // Running at 6000 and Ended at 66000 give a call duration of 60000 ms; never
                // reaching Running leaves it at zero and skips the log.
                callDuration = SystemClock.elapsedRealtime() - runningTime;
            }
            if (callDuration <= 0 || TextUtils.isEmpty(p2pOppositeUid)) {
                return;
            }

            HolmesLogBuilder holmesLogBuilder = HolmesLogBuilder.newInfo("summary");
            holmesLogBuilder.putExtra("is_caller", String.valueOf(isCaller));
            holmesLogBuilder.putExtra("room_id", roomId);
            holmesLogBuilder.putExtra("call_duration", String.valueOf(callDuration));
            // Ring fields are added only on the side that is not the caller.
            if (isCaller == false) {
                holmesLogBuilder.putExtra("ring_duration", String.valueOf(ringDuration));
                holmesLogBuilder.putExtra("has_ring", String.valueOf(hasRing));
            }
            holmesLogBuilder.putExtra("p2p_opposite_uid", p2pOppositeUid);
            ConfHolmesManager.getInstance().traceMetaDataEvent(holmesLogBuilder);
        }
    }

    @Override
    public void markReady() {
        super.markReady();
    }

    private void collectSessionInfo(IConfSession session) {
        if (session == null) {
            return;
        }
        if (session.getHost() != null) {
            // The caller is the side that is the host; with no host the earlier value stays.
            isCaller = session.getHost().isSelf();
        }
        roomId = session.getLocalUserId();

        if (ConfUtils3.isSingleTalkP2pConf(session) || ConfUtils3.isP2pConf(session)) { // p2p 会议，记录对方的 uid
            // Picks a member that is not self, and that member's uid becomes p2pOppositeUid; if
            // none is found the uid stays empty and no summary is sent.
            ConfMember me = session.findMember(new Filter3<ConfMember>() {
                @Override
                public boolean filter(ConfMember confMember) {
                    return confMember != null && !confMember.isSelf();
                }
            });
            if (me != null) {
                p2pOppositeUid = me.getUid();
            }
        }
    }
}
