/*
 * Keeps a lightweight warm-up service bound while the app is in the foreground, but only when a
 * usage timestamp was saved within the last seven days. Foreground and background transitions
 * cancel each other's pending tasks on the main handler: warm-up runs after 3 s and cool-down
 * after 5 s. Two connection fields separate a bind in progress from a finished bind, so at most
 * one binding exists. recordWarmUpHistory refreshes the timestamp and can bind at once.
 */
package owt.conference.ipc.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import owt.base.McsConfigUtils;
import owt.base.log.OwtLog;
import owt.base.thread.ThreadHelper;

public class OwtRemoteProcessWarmUp {
    private static final String LOG_TAG = "OwtRemoteWarmUp";

    private boolean foreground;
    private boolean keepWarm;
    /**
     * Null means not yet computed. It is filled lazily once and afterwards changed only by
     * recordWarmUpHistory.
     */
    private Boolean historyFresh; // 历史数据是否新鲜
    private Context context;
    /**
     * Holds the connection between the bindService call and onServiceConnected.
     * connectedConnection holds it afterwards.
     */
    private ServiceConnection connectingConnection;
    private ServiceConnection connectedConnection;
    private static final long WARM_UP_DELAY_MS = 3000L;
    private static final long COOL_DOWN_DELAY_MS = 5000L;
    /**
     * Seven days in milliseconds, 604,800,000.
     */
    private static final long RECORD_VALID_MS = 1000L * 60 * 60 * 24 * 7;
    private Runnable warmUpTask = new Runnable() {
        @Override
        public void run() {
            warmUp();
        }
    };
    private Runnable coolDownTask = new Runnable() {
        @Override
        public void run() {
            coolDown();
        }
    };

    public OwtRemoteProcessWarmUp(Context context) {
        this.context = context;
    }

    public void onForeground() {
        OwtLog.i(LOG_TAG, "OwtWarmUpService foreground");
        foreground = true;
        // When the history is stale, only the foreground flag changes and keepWarm keeps its
        // previous value.
        if (!isHistoryFresh()) {
            return;
        }
        keepWarm = true;
        // Both tasks are removed first, so a background followed by a foreground within 5 s
        // cancels the pending cool-down and keeps the existing binding.
        ThreadHelper.getMainHandler().removeCallbacks(warmUpTask);
        ThreadHelper.getMainHandler().removeCallbacks(coolDownTask);
        ThreadHelper.getMainHandler().postDelayed(warmUpTask, WARM_UP_DELAY_MS);
    }

    public void onBackground() {
        OwtLog.i(LOG_TAG, "OwtWarmUpService background");
        foreground = false;
        // Clearing keepWarm makes a bind that completes later unbind immediately in
        // onServiceConnected.
        keepWarm = false;
        ThreadHelper.getMainHandler().removeCallbacks(warmUpTask);
        ThreadHelper.getMainHandler().removeCallbacks(coolDownTask);
        ThreadHelper.getMainHandler().postDelayed(coolDownTask, COOL_DOWN_DELAY_MS);
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * A connect in the foreground must find the service warmed up: a cold start of the remote
     * process there would keep the user waiting, so the caller uses an in-process client instead.
     * In the background the service may be started by the bind.
     */
    public boolean isWarmUpRequired() {
        return foreground;
    }

    private boolean isHistoryFresh() {
        long now = System.currentTimeMillis();
        if (historyFresh == null) {
            // Computed only once. For example, a timestamp saved 8 days ago gives 691,200,000,
            // which is not below 604,800,000, so the result stays false until recordWarmUpHistory
            // sets it.
            historyFresh = now - McsConfigUtils.readMcsHistoryTime(context) < RECORD_VALID_MS;
        }
        return historyFresh;
    }

    private void warmUp() {
        if (connectedConnection != null) {
            OwtLog.i(LOG_TAG, "OwtWarmUpService is already warmed");
            return;
        }
        if (connectingConnection != null) {
            OwtLog.i(LOG_TAG, "OwtWarmUpService is already warming");
            return;
        }
        OwtLog.i(LOG_TAG, "warmUp OwtWarmUpService");
        Intent intent = new Intent(context, OwtWarmUpService.class);
        connectingConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                connectedConnection = this;
                connectingConnection = null;
                OwtLog.w(LOG_TAG, "onServiceConnected OwtWarmUpService");
                // The app went to the background while the bind was in progress, so the new
                // binding is released straight away.
                if (!keepWarm) {
                    coolDown();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                OwtLog.w(LOG_TAG, "onServiceDisconnected OwtWarmUpService");
                // Clears whichever field holds this connection, unbinding a finished one, which
                // lets a later warmUp bind again.
                if (connectingConnection == this) {
                    connectingConnection = null;
                }
                if (connectedConnection == this) {
                    context.unbindService(this);
                    connectedConnection = null;
                }
            }
        };

        // BIND_AUTO_CREATE creates the service if needed. On failure the field is cleared so a
        // later warmUp can retry.
        if (!context.bindService(intent, connectingConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT)) {
            OwtLog.w(LOG_TAG, "warmUp OwtWarmUpService failed");
            context.unbindService(connectingConnection);
            connectingConnection = null;
        }
    }

    /**
     * Only a finished binding is released here. A bind still in progress is handled by the
     * keepWarm check when it connects.
     */
    private void coolDown() {
        if (connectedConnection != null) {
            context.unbindService(connectedConnection);
            connectedConnection = null;
            OwtLog.i(LOG_TAG, "coolDown OwtWarmUpService");
        }
    }

    public void recordWarmUpHistory() {
        historyFresh = true;
        McsConfigUtils.saveMcsHistoryTime(context, System.currentTimeMillis());
        // Binds immediately, without the 3 s delay, when in the foreground and not yet bound.
        if (!isConnected() && isForeground()) {
            keepWarm = true;
            warmUp();
        }
    }

    public boolean isConnected() {
        return connectedConnection != null;
    }
}
