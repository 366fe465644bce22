/*
 * The heartbeat of an ordinary conference: while enabled it sends the session's heartbeat RPC at
 * once and then every period (30 s until the join reply sets another), so the server keeps the
 * member online. It remembers the newest status sequence number the server reported.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziHeartbeatResultModel;
import com.alibaba.android.mozisdk.utils.DDLog;

public class ConfHeartbeat implements HeartbeatControl {

    private static final String TAG = "ConfHeartbeat";
    private static final long DEFAULT_PERIOD_MS = 30 * 1000L;

    private final IConfSession session;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long periodMs = DEFAULT_PERIOD_MS;
    private long statusSeqNum;
    private boolean enabled;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            if (!enabled) {
                return;
            }
            send();
            mainHandler.postDelayed(this, periodMs);
        }
    };

    public ConfHeartbeat(IConfSession session) {
        this.session = session;
    }

    @Override
    public void setHeartbeatEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        mainHandler.removeCallbacks(beat);
        if (enabled) {
            mainHandler.post(beat);
        }
    }

    @Override
    public void resetStatusSeqNum(long seqNum) {
        statusSeqNum = seqNum;
    }

    /** Sequence numbers only move forward. */
    @Override
    public void addStatusSeqNum(long seqNum) {
        if (seqNum > statusSeqNum) {
            statusSeqNum = seqNum;
        }
    }

    /** Zero or negative periods are ignored. */
    @Override
    public void setHeartbeatPeriod(long period) {
        if (period > 0) {
            periodMs = period;
        }
    }

    private void send() {
        CloudCallApi api = session.getMediaManager();
        if (api == null) {
            return;
        }
        DDLog.d(TAG, "heartbeat " + session.getConfId() + " seq " + statusSeqNum);
        api.heartbeat(new MoziHeartbeatModel(), new RpcCallback<MoziHeartbeatResultModel>() {
            @Override
            public void onResult(MoziHeartbeatResultModel result) {
            }

            @Override
            public void onFailure(String code, String reason, Throwable exception) {
                DDLog.w(TAG, "heartbeat failed " + code + " " + reason);
            }
        });
    }
}
