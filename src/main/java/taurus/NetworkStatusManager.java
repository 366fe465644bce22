/*
 * Folds connection and offline-sync state into a single status code and tells listeners when it
 * changes. start subscribes once to LwpStatusDispatcher and WKManager events. Each such event, and
 * each refresh call, triggers notifyStatusChange, which recomputes the status on the main thread
 * and calls listeners only when the value differs from the stored one.
 */
package taurus;

import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.sync.WKOfflineSyncListener;
import com.selrovel.protocol.android.LWP;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkStatusManager {

    public interface StatusListener {
        public void onStatusChange(int status);
    }

    private final static String TAG = "NetworkStatusExtManager";

    public final static int STATUS_DISCONNECTED = 1;

    public final static int STATUS_NETWORK_AVAILABLE = 2;

    public final static int STATUS_CONNECTED = 3;

    public final static int STATUS_RECEIVING_OFFLINE = 4;

    public final static int STATUS_SYNCING = 5;

    private static final int DEFAULT_STATUS = STATUS_DISCONNECTED;

    /**
     * Guards start so the two event subscriptions are registered at most once, even if start is
     * called concurrently.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Copy-on-write lets a listener add or remove listeners during onStatusChange without
     * disturbing the loop in progress.
     */
    private final List<StatusListener> listeners = new CopyOnWriteArrayList<StatusListener>();

    /**
     * Last computed status. computeStatus also reads it to tell SYNCING from CONNECTED, and only
     * the main-thread task writes it.
     */
    private int status = DEFAULT_STATUS;

    private static final class SingletonHolder {
        private static final NetworkStatusManager INSTANCE =
                new NetworkStatusManager();
    }

    private NetworkStatusManager() {
    }

    public static NetworkStatusManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getStatus() {
        return status;
    }

    public void refresh() {
        notifyStatusChange();
    }

    public void start() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        // Network available and network fail are not overridden, so only connect, disconnect and
        // sync-finished events from this dispatcher trigger a recompute.
        LwpStatusDispatcher.getInstance().addListener(
                new LwpStatusDispatcher.ListenerAdapter() {
                    @Override
                    public void onLwpConnect() {
                        notifyStatusChange();
                    }

                    @Override
                    public void onLwpDisConnect() {
                        notifyStatusChange();
                    }

                    @Override
                    public void onSyncFinished() {
                        notifyStatusChange();
                    }
                });
        WKManager.registerListener(new WKOfflineSyncListener() {
            @Override
            public void onStartSync(boolean incremental) {
                notifyStatusChange();
            }
            @Override
            public void onEndSync(boolean incremental) {
                notifyStatusChange();
            }
        });
        // Computes the first status right away instead of waiting for the first event.
        notifyStatusChange();
    }

    private int computeStatus() {
        int s;
        // An LWP connection takes precedence over plain network availability; with neither, the
        // status is DISCONNECTED.
        if (LWP.isLwpConnected()) {
            s = STATUS_CONNECTED;
        } else if (ActivityUtils.isNetworkAvailable(null)) {
            s = STATUS_NETWORK_AVAILABLE;
        } else {
            s = STATUS_DISCONNECTED;
        }
        if (s == STATUS_CONNECTED) {
            if (WKManager.isReceivingOfflineMsg()) {
                s = STATUS_RECEIVING_OFFLINE;
            } else if (status == STATUS_RECEIVING_OFFLINE) {
                s = STATUS_SYNCING;
            }
        }
        return s;
    }

    private void notifyStatusChange() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final int s = computeStatus();
                Logger3.log("dingtalkbase", TAG, StringUtils.getAppendString(
                        "notifyStatusChange, before=", String.valueOf(status),
                        ",new=", String.valueOf(s)));
                // An unchanged result is logged but not delivered, so listeners hear about each
                // change once.
                if (status == s) {
                    return;
                }
                status = s;
                for (StatusListener listener : listeners) {
                    listener.onStatusChange(status);
                }
            }
        };
        // Running inline on the main thread, and posting to it from any other thread, keeps every
        // computation, status write and listener call on the main thread.
        if (ThreadUtils.isMainThread()) {
            task.run();
        } else {
            MainThreadHandler.getInstance().post(task);
        }
    }

    public void addListener(StatusListener listener) {
        // Null and already-registered listeners are ignored.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(StatusListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }
}
