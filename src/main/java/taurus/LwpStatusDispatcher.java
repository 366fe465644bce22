/*
 * Process-wide publisher of connection events. Callers pass one of the EVENT_ codes to dispatch,
 * which calls the matching method on every registered listener. The list is guarded by
 * synchronizing on itself, and callbacks run while that lock is held, so add and remove calls from
 * other threads wait until a dispatch finishes.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class LwpStatusDispatcher {

    public static final int EVENT_NETWORK_AVAILABLE = 1; //网络可用事件
    public static final int EVENT_NETWORK_FAIL = 2; //网络失败事件
    public static final int EVENT_LWP_CONNECT = 3; //lwp连接成功
    public static final int EVENT_LWP_DISCONNECT = 4; //lwp连接中断
    public static final int EVENT_SYNC_FINISHED = 5; //sync完成事件

    /**
     * Callbacks run on whichever thread calls dispatch.
     */
    public interface LwpListener {
        /**
         * 网络状态回调
         */
        public void onNetworkAvailable();

        public void onNetworkFail();

        /**
         * lwp连接状态回调
         */
        public void onLwpConnect();

        public void onLwpDisConnect();
    }

    /**
     * Only listeners that implement this extension receive EVENT_SYNC_FINISHED; plain LwpListeners
     * are skipped for that event.
     */
    public interface ExtendedListener extends LwpListener {
        /**
         * @see LwpStatusDispatcher#EVENT_SYNC_FINISHED
         */
        public void onSyncFinished();
    }

    /**
     * No-op versions of all five callbacks, so subclasses override only the events they need.
     */
    public static abstract class ListenerAdapter implements ExtendedListener {
        @Override
        public void onNetworkAvailable() {
        }

        @Override
        public void onNetworkFail() {
        }

        @Override
        public void onLwpConnect() {
        }

        @Override
        public void onLwpDisConnect() {
        }

        @Override
        public void onSyncFinished() {
        }
    }

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile LwpStatusDispatcher instance;
    /**
     * Duplicates and null entries are allowed. A listener added twice is called twice per event,
     * and null entries are skipped during dispatch.
     */
    private List<LwpListener> listeners = new ArrayList<LwpListener>();

    private LwpStatusDispatcher() {
    }

    public static LwpStatusDispatcher getInstance() {
        if (instance == null) {
            synchronized (LwpStatusDispatcher.class) {
                if (instance == null) {
                    instance = new LwpStatusDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 将lwp状态事件分发给已注册的监听器
     *
     * @param action 查看 {@link LwpStatusDispatcher#EVENT_NETWORK_AVAILABLE},
     */
    public void dispatch(int action) {
        // With no listeners the lock is never taken. An action code outside 1..5 reaches default
        // and does nothing.
        if (listeners != null && !listeners.isEmpty()) {
            synchronized (listeners) {
                switch (action) {
                    case EVENT_NETWORK_AVAILABLE:
                        // Listeners must not add or remove listeners from inside a callback. The
                        // lock is reentrant for this thread, and changing the ArrayList while it
                        // is being iterated throws ConcurrentModificationException.
                        for (LwpListener listener : listeners) {
                            if (listener != null) {
                                listener.onNetworkAvailable();
                            }
                        }
                        break;
                    case EVENT_NETWORK_FAIL:
                        for (LwpListener listener : listeners) {
                            if (listener != null) {
                                listener.onNetworkFail();
                            }
                        }
                        break;
                    case EVENT_LWP_CONNECT:
                        for (LwpListener listener : listeners) {
                            if (listener != null) {
                                listener.onLwpConnect();
                            }
                        }
                        break;
                    case EVENT_LWP_DISCONNECT:
                        for (LwpListener listener : listeners) {
                            if (listener != null) {
                                listener.onLwpDisConnect();
                            }
                        }
                        break;
                    case EVENT_SYNC_FINISHED:
                        for (LwpListener listener : listeners) {
                            // The instanceof test also filters out null entries here.
                            if (listener instanceof ExtendedListener) {
                                ((ExtendedListener) listener).onSyncFinished();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void addListener(LwpListener listener) {
        synchronized (listeners) {
            if (listeners != null) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(LwpListener listener) {
        synchronized (listeners) {
            if (listeners != null) {
                // Removes only the first matching entry, so a listener added twice stays
                // registered once.
                listeners.remove(listener);
            }
        }
    }

}
