/*
 * Runs a countdown that changes the session's role after a sustained bad network. A bad-network
 * event starts a single countdown on the main looper, but only while the conference is running. A
 * good-network event or cancelHangup stops it. If it expires, hangUp calls updateRole with a fixed
 * value and clears the flag, so a new countdown can start later.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

import org.webrtc.mozi.McsEvent;

import owt.base.McsCode;

public class BadNetworkHangupWorker {

    private static final String TAG = "BadNetworkHangupWorker";

    /**
     * Passed as the fallback when converting the configured timeout.
     */
    private static final long DEFAULT_TIMEOUT_SEC = 30;

    private final IConfSession session;
    /**
     * Clamped to at least 0, so a negative setting posts the hang-up with no delay. Example: "45"
     * gives 45000 ms and "-5" gives 0.
     */
    private final long timeoutSec;
    /**
     * Guards against double posting: a second bad-network event during a countdown neither resets
     * nor extends the deadline.
     */
    private boolean countingDown;
    private Handler handler;
    private Runnable hangupTask;

    public BadNetworkHangupWorker(IConfSession session) {
        this.session = session;
        this.timeoutSec = Math.max(ConvertUtil2.toLong(
                        session.getSessionConfig().getPropertyString(SessionConfig.GrayKey.LOCAL_BAD_NETWORK_TIME_OUT),
                        DEFAULT_TIMEOUT_SEC), 0);
    }

    /**
     * Event codes other than bad and good network are ignored.
     */
    public void onNetworkEvent(final McsEvent event) {
        if (event.getCode() == McsCode.kMcsBadNetwork.getCode()) {
            scheduleHangup();
        } else if (event.getCode() == McsCode.kMcsGoodNetwork.getCode()) {
            cancelHangup();
        }
    }

    /**
     * Handler and task are created lazily and reused, so removeCallbacks targets the same Runnable
     * that was posted.
     */
    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (hangupTask == null) {
            hangupTask = new Runnable() {
                @Override
                public void run() {
                    hangUp();
                }
            };
        }
    }

    private void scheduleHangup() {
        String methodHead = StringUtils3.withThreadInfo("postBadNetworkNotifyTask");
        DDLog.info(TAG, methodHead);

        // A bad-network event while the conference is not Running is dropped and not remembered.
        if (session.getState() != IConfSession.ConfState.Running) {
            DDLog.info(TAG, StringUtils3.withThreadInfo("Conf isn't on running state"));
            return;
        }

        if (!countingDown) {
            DDLog.info(TAG, StringUtils3.withThreadInfo("Start hang-up countdown"));
            ensureHandler();
            handler.postDelayed(hangupTask, timeoutSec * 1000);
            countingDown = true;
        } else {
            DDLog.info(TAG, StringUtils3.withThreadInfo("Hang-up countdown is already in progress"));
        }
    }

    public void cancelHangup() {
        String methodHead = StringUtils3.withThreadInfo("removeBadNetworkNotifyTask");
        DDLog.info(TAG, methodHead);
        // Does nothing when no countdown is running, so it can be called freely.
        if (countingDown) {
            DDLog.info(TAG, StringUtils3.withThreadInfo("Stop hang-up countdown"));
            ensureHandler();
            handler.removeCallbacks(hangupTask);
            countingDown = false;
        } else {
            DDLog.info(TAG, StringUtils3.withThreadInfo("Hang-up countdown has not started"));
        }
    }

    /**
     * Runs on the main looper when the timeout expires. Clearing the flag lets a later bad-network
     * event start a new countdown.
     */
    private void hangUp() {
        session.updateRole(15489);
        countingDown = false;
    }
}
