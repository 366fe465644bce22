/*
 * Tracks whether a conference session's network is poor from media-network events, and decides
 * when ConfHolmesManager's main span is flushed. Poor and good network codes toggle poorNetwork.
 * Unless realtimeEnabled is set, they also start or cancel a delayed task on MainHandler2's
 * handler, which flushes the span if the network is still poor when it fires. With realtimeEnabled
 * set, the flush happens on the resume-low-level-up-TCP-request event instead. Stats events update
 * the self member's network data through ConfMemberUtils2.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.statistic.Event;
import com.alibaba.android.mozisdk.utils.DDLog;

import owt.base.McsCode;

/**
 * McsCode网络事件处理
 */
public class NetworkEventHandler implements ConfEventHandler {

    private static final String TAG = "NetworkEventHandler";
    // 判定为网络差的延时
    private static final long POOR_NETWORK_DELAY_MS = 2 * 1000;
    private static final long HOLMES_TIMEOUT_MS = 10 * 1000;
    /**
     * The delayed flush task is non-null while one is scheduled or after it has run, and only
     * cancelHolmesTimer clears it, so repeated poor-network events never stack tasks.
     */
    private Runnable pendingHolmesTask;
    private boolean poorNetwork = false;
    /**
     * Set once the delayed task has flushed the span; after that, startHolmesTimer never schedules
     * again for this handler.
     */
    private boolean holmesClosed = false;

    private IntervalThrottle holmesTimer = new IntervalThrottle(HOLMES_TIMEOUT_MS);
    /**
     * Read once when the handler is built, so a later flag change only affects handlers created
     * afterwards.
     */
    private boolean realtimeEnabled = ConferenceFeatureFlags.isCloseRealtimeHolmesWithNewEvent();

    /**
     * Returns true only for the congestion, user-stats and downlink-stats codes. The poor-network,
     * good-network and resume codes are acted on but still return false, as does any call with a
     * null session or event.
     */
    @Override
    public boolean handleEvent(IConfSession session, final Event event) {
        if (session != null && event != null) {

            if (McsCode.kMcsPoorNetwork.getCode() == event.code) {
                checkPoorNetworkEvent(session, event);
                poorNetwork = true;
                if (!realtimeEnabled) {
                    startHolmesTimer();
                }

                if (true == ConferenceFeatureFlags.isNetworkDiagnosisV10()) {
                    NetworkDiagnosisHelper.sendSessionEvent(session, null);
                }
            } else if (McsCode.kMcsWarningCongestionNetwork.getCode() == event.code) {
                onCongestionWarning(session);
                return true;
            } else if (McsCode.kMcsGoodNetwork.getCode() == event.code) {
                poorNetwork = false;
                if (!realtimeEnabled) {
                    cancelHolmesTimer();
                }
            } else if (McsCode.KMcsUserNetworkStats.getCode() == event.code) {
                if (isNetworkStatsEnabled(session)) {
                    // 更新自己的网络情况
                    ConfMemberUtils2.updateNetworkStat(session.getSelf(), event.attr);
                    // A signal level of 1 or lower after the update is treated like a poor-network
                    // report.
                    if (ConfMemberUtils2.getUserNetworkSignalLevel(session.getSelf()) <= 1) {
                        checkPoorNetworkEvent(session, event);
                    }
                }
                return true;
            } else if (McsCode.kMcsDownlinkNetworkStats.getCode() == event.code) {
                // 更新自己的网络情况
                if (ConferenceFeatureFlags.isOptSelfSignalLevel()) {
                    ConfMemberUtils2.updateNetworkLossRate(session.getSelf(), event.attr);
                }
                return true;
            } else if (McsCode.kMcsResumeLowLevelUpTcpRequest.getCode() == event.code) {
                if (realtimeEnabled) {
                    DDLog.d(TAG, "close realtime holmes with event: kMcsResumeLowLevelUpTcpRequest");
                    ConfHolmesManager.getInstance().flushMainSpan();
                }
            }

        }
        return false;
    }

    private boolean isNetworkStatsEnabled(IConfSession session) {
        return ConfUtils3.isInfoFlagA(session);
    }

    private void checkPoorNetworkEvent(IConfSession session, final Event event) {
        if (event != null && session != null) {
            if (ConfUtils3.isInfoFlagX(session)) {
                return;
            }
            if (isNetworkStatsEnabled(session)) {
                if (McsCode.KMcsUserNetworkStats.getCode() != event.code) {
                }
            }
        }
    }

    private void startHolmesTimer() {
        if (!ConferenceFeatureFlags.isHolmesStreamCommitOpt()) {
            return;
        }
        if (pendingHolmesTask == null && !holmesClosed) {
            pendingHolmesTask = new Runnable() {
                @Override
                public void run() {
                    if (poorNetwork) {
                        ConfHolmesManager.getInstance().flushMainSpan();
                        holmesClosed = true;
                    }
                }
            };
            // Fires after 2000 ms and rechecks poorNetwork at that point, so a good-network event
            // in between either removes the task or makes it do nothing.
            MainHandler2.getHandler().postDelayed(pendingHolmesTask, POOR_NETWORK_DELAY_MS);
        }
    }

    private void cancelHolmesTimer() {
        if (!ConferenceFeatureFlags.isHolmesStreamCommitOpt()) {
            return;
        }
        if (pendingHolmesTask != null) {
            MainHandler2.getHandler().removeCallbacks(pendingHolmesTask);
            pendingHolmesTask = null;
        }
    }

    private void onCongestionWarning(IConfSession session) {
    }

}
