/*
 * Static front for APM listener registration that works before a real ApmDelegate exists. While
 * delegate is null, each register or unregister call is recorded in a pending or removed
 * collection; setDelegate then replays them all to the delegate and clears them, and from then on
 * calls go straight to the delegate. The class lock guards each paired update of two collections
 * and the whole replay. Queries return defaults until a delegate is set: ApmState.DEFAULT for
 * getState and null for getTopActivity, getHandler and getLooper.
 */
package taurus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taobao.application.common.IApmEventListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 代理设置前先缓存注册/注销请求，设置代理后统一转发
 */

public class ApmListenerRegistry {

    private static ApmDelegate delegate;

    /**
     * Maps each lifecycle callback to the flag it was registered with; registering the same
     * callback again replaces its flag.
     */
    private static final Map<ApmListeners.ActivityLifecycleListener, Boolean> pendingActivityFlags = new ConcurrentHashMap<>();

    public static void registerActivityCallbacksWithFlag(ApmListeners.ActivityLifecycleListener callback, boolean status) {
        // Reads delegate into a local so the null check and the call use the same object. Each
        // queueing method reads it again under the class lock, so a setDelegate that ran in
        // between gets the call directly instead of an entry in a queue it has already replayed.
        ApmDelegate current = delegate;
        if (current != null) {
            current.registerActivityCallbacksWithFlag(callback, status);
        } else {
            synchronized (ApmListenerRegistry.class) {
                current = delegate;
                if (current != null) {
                    current.registerActivityCallbacksWithFlag(callback, status);
                    return;
                }
                // Registering with a flag cancels a plain pending registration of the same
                // callback, and registerActivityCallbacks does the reverse, so only the last kind
                // requested is replayed.
                pendingActivityFlags.put(callback, status);
                pendingActivityCallbacks.remove(callback);
            }
        }
    }

    private static final List<ApmListeners.ActivityLifecycleListener> pendingActivityCallbacks = new CopyOnWriteArrayList<>();

    public static void registerActivityCallbacks(ApmListeners.ActivityLifecycleListener callback) {
        ApmDelegate current = delegate;
        if (current != null) {
            current.registerActivityCallbacks(callback);
        } else {
            synchronized (ApmListenerRegistry.class) {
                current = delegate;
                if (current != null) {
                    current.registerActivityCallbacks(callback);
                    return;
                }
                pendingActivityCallbacks.add(callback);
                pendingActivityFlags.remove(callback);
            }
        }
    }

    private static final List<ApmListeners.PageListener> pendingPageListeners = new CopyOnWriteArrayList<>();
    private static final List<ApmListeners.PageListener> removedPageListeners = new CopyOnWriteArrayList<>();

    public static void registerPageListener(ApmListeners.PageListener pageListener) {
        ApmDelegate current = delegate;
        if (current != null) {
            current.registerPageListener(pageListener);
        } else {
            synchronized (ApmListenerRegistry.class) {
                current = delegate;
                if (current != null) {
                    current.registerPageListener(pageListener);
                    return;
                }
                // Keeps a listener in at most one of the two lists, the latest request winning:
                // register then unregister leaves it only in removedPageListeners. The list does
                // not check for duplicates, so registering twice before the delegate is set
                // replays two registrations.
                pendingPageListeners.add(pageListener);
                removedPageListeners.remove(pageListener);
            }
        }
    }

    public static void unregisterPageListener(ApmListeners.PageListener pageListener) {
        ApmDelegate current = delegate;
        if (current != null) {
            current.unregisterPageListener(pageListener);
        } else {
            synchronized (ApmListenerRegistry.class) {
                current = delegate;
                if (current != null) {
                    current.unregisterPageListener(pageListener);
                    return;
                }
                // An unregister for a listener that was never registered is still queued and
                // replayed as an unregister call on the delegate.
                removedPageListeners.add(pageListener);
                pendingPageListeners.remove(pageListener);
            }
        }
    }

    private static final List<ApmListeners.AppLaunchListener> pendingLaunchListeners = new CopyOnWriteArrayList<>();
    private static final List<ApmListeners.AppLaunchListener> removedLaunchListeners = new CopyOnWriteArrayList<>();

    public static void registerAppLaunchListener(ApmListeners.AppLaunchListener launchListener) {
        ApmDelegate current = delegate;
        if (current != null) {
            current.registerAppLaunchListener(launchListener);
        } else {
            synchronized (ApmListenerRegistry.class) {
                current = delegate;
                if (current != null) {
                    current.registerAppLaunchListener(launchListener);
                    return;
                }
                pendingLaunchListeners.add(launchListener);
                removedLaunchListeners.remove(launchListener);
            }
        }
    }

    public static void unregisterAppLaunchListener(ApmListeners.AppLaunchListener launchListener) {
        ApmDelegate current = delegate;
        if (current != null) {
            current.unregisterAppLaunchListener(launchListener);
        } else {
            synchronized (ApmListenerRegistry.class) {
                current = delegate;
                if (current != null) {
                    current.unregisterAppLaunchListener(launchListener);
                    return;
                }
                removedLaunchListeners.add(launchListener);
                pendingLaunchListeners.remove(launchListener);
            }
        }
    }

    public static ApmState getState() {
        ApmDelegate current = delegate;
        if (current != null) {
            return current.getState();
        } else {
            // ApmState.DEFAULT until a delegate exists.
            return ApmState.DEFAULT;
        }
    }

    public static Activity getTopActivity() {
        ApmDelegate current = delegate;
        if (current != null) {
            return current.getTopActivity();
        } else {
            // Null until a delegate exists; callers must handle that.
            return null;
        }
    }

    private static final List<IApmEventListener> pendingApmListeners = new CopyOnWriteArrayList<>();
    private static final List<IApmEventListener> removedApmListeners = new CopyOnWriteArrayList<>();

    public static void registerApmListener(IApmEventListener listener) {
        ApmDelegate current = delegate;
        if (current != null) {
            current.registerApmListener(listener);
        } else {
            synchronized (ApmListenerRegistry.class) {
                current = delegate;
                if (current != null) {
                    current.registerApmListener(listener);
                    return;
                }
                // Same latest-request-wins pairing as the page listener lists.
                pendingApmListeners.add(listener);
                removedApmListeners.remove(listener);
            }
        }
    }

    public static void unregisterApmListener(IApmEventListener listener) {
        ApmDelegate current = delegate;
        if (current != null) {
            current.unregisterApmListener(listener);
        } else {
            synchronized (ApmListenerRegistry.class) {
                current = delegate;
                if (current != null) {
                    current.unregisterApmListener(listener);
                    return;
                }
                removedApmListeners.add(listener);
                pendingApmListeners.remove(listener);
            }
        }
    }

    private static final List<DataCallback2> pendingDataCallbacks = new CopyOnWriteArrayList<>();
    private static final List<DataCallback2> removedDataCallbacks = new CopyOnWriteArrayList<>();

    public static void registerDataCallback(DataCallback2 callback) {
        ApmDelegate current = delegate;
        if (current != null) {
            current.registerDataCallback(callback);
        } else {
            synchronized (ApmListenerRegistry.class) {
                current = delegate;
                if (current != null) {
                    current.registerDataCallback(callback);
                    return;
                }
                // Same latest-request-wins pairing as the page listener lists.
                pendingDataCallbacks.add(callback);
                removedDataCallbacks.remove(callback);
            }
        }
    }

    private static void unregisterDataCallback(DataCallback2 callback) {
        ApmDelegate current = delegate;
        if (current != null) {
            current.unregisterDataCallback(callback);
        } else {
            synchronized (ApmListenerRegistry.class) {
                current = delegate;
                if (current != null) {
                    current.unregisterDataCallback(callback);
                    return;
                }
                removedDataCallbacks.add(callback);
                pendingDataCallbacks.remove(callback);
            }
        }
    }

    public static Handler getHandler() {
        ApmDelegate current = delegate;
        if (current != null) {
            return current.getHandler();
        } else {
            // Null until a delegate exists; callers must check before posting.
            return null;
        }
    }

    public static Looper getLooper() {
        ApmDelegate current = delegate;
        if (current != null) {
            return current.getLooper();
        } else {
            return null;
        }
    }

    static void setDelegate(ApmDelegate realDelegate) {
        // Assigned before the replay, so calls that read the field from now on go to the delegate
        // instead of the queues.
        delegate = realDelegate;
        synchronized (ApmListenerRegistry.class) {
            // Replay order: flagged activity callbacks, plain activity callbacks, then for each
            // listener kind its registrations before its unregistrations. A listener sits in only
            // one list of each pair, so that order does not change the outcome.
            for (Map.Entry<ApmListeners.ActivityLifecycleListener, Boolean> e : pendingActivityFlags.entrySet()) {
                realDelegate.registerActivityCallbacksWithFlag(e.getKey(), e.getValue());
            }
            // Each collection is cleared right after its replay, so a later setDelegate call does
            // not register the same listeners again.
            pendingActivityFlags.clear();

            for (ApmListeners.ActivityLifecycleListener e : pendingActivityCallbacks) {
                realDelegate.registerActivityCallbacks(e);
            }
            pendingActivityCallbacks.clear();

            for (ApmListeners.PageListener e : pendingPageListeners) {
                realDelegate.registerPageListener(e);
            }
            pendingPageListeners.clear();

            for (ApmListeners.PageListener e : removedPageListeners) {
                realDelegate.unregisterPageListener(e);
            }
            removedPageListeners.clear();

            for (ApmListeners.AppLaunchListener e : pendingLaunchListeners) {
                realDelegate.registerAppLaunchListener(e);
            }
            pendingLaunchListeners.clear();

            for (ApmListeners.AppLaunchListener e : removedLaunchListeners) {
                realDelegate.unregisterAppLaunchListener(e);
            }
            removedLaunchListeners.clear();

            for (IApmEventListener e : pendingApmListeners) {
                realDelegate.registerApmListener(e);
            }
            pendingApmListeners.clear();

            for (IApmEventListener e : removedApmListeners) {
                realDelegate.unregisterApmListener(e);
            }
            removedApmListeners.clear();

            for (DataCallback2 e : pendingDataCallbacks) {
                realDelegate.registerDataCallback(e);
            }
            pendingDataCallbacks.clear();

            for (DataCallback2 e : removedDataCallbacks) {
                realDelegate.unregisterDataCallback(e);
            }
            removedDataCallbacks.clear();
        }
    }

}
