/*
 * Process-wide record of which contexts currently show a permission reason, keyed by hashCode,
 * plus callbacks waiting on them. PermissionReasonDisplayer drives onContextActive and
 * onContextInactive. whenActive lets other code wait for the next change, or get onInactive at
 * once when the context is not active. Both collections are concurrent, so calls may come from
 * several threads.
 */
package taurus;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContextVisibilityTracker {

    /**
     * Each onContextActive appends its key, so a context marked active twice is listed twice.
     */
    private final List<Integer> activeContextIds = new CopyOnWriteArrayList<Integer>();
    private final Map<Integer, List<VisibilityCallback>> pendingCallbacks = new ConcurrentHashMap<Integer, List<VisibilityCallback>>();

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile ContextVisibilityTracker instance = null;

    public static ContextVisibilityTracker getInstance() {
        if (instance == null) {
            synchronized (ContextVisibilityTracker.class) {
                if (instance == null) {
                    instance = new ContextVisibilityTracker();
                }
            }
        }
        return instance;
    }

    public void onContextActive(Context activity) {
        if (null != activity) {
            Integer key = keyOf(activity);
            activeContextIds.add(key);
            List<VisibilityCallback> callbacks = pendingCallbacks.get(key);
            if (null != callbacks) {
                for (VisibilityCallback callback : callbacks) {
                    // Pending callbacks stay registered after onActive, so they fire again on
                    // every later activation until onContextInactive.
                    callback.onActive();
                }
            }
        }
    }

    public void onContextInactive(Context activity) {
        if (null != activity) {
            Integer key = keyOf(activity);
            List<VisibilityCallback> callbacks;
            synchronized (pendingCallbacks) {
                // key is an Integer, so this is remove(Object), dropping one occurrence rather
                // than an element by index.
                activeContextIds.remove(key);
                // Removing the list means each registered callback receives onInactive at most once.
                callbacks = pendingCallbacks.remove(key);
            }
            if (null != callbacks) {
                for (VisibilityCallback callback : callbacks) {
                    callback.onInactive();
                }
            }
        }
    }

    /**
     * A callback registered for an active context is not told onActive right away; it waits for
     * the next onContextActive or onContextInactive.
     */
    public void whenActive(Context activity, VisibilityCallback callback) {
        if (null != callback) {
            if (!FeatureSwitch8.isEnabled()) {
                callback.onInactive();
                return;
            }
            if (null == activity) {
                callback.onInactive();
                return;
            }
            Integer key = keyOf(activity);
            synchronized (pendingCallbacks) {
                if (activeContextIds.contains(key)) {
                    List<VisibilityCallback> callbacks = pendingCallbacks.get(key);
                    if (null != callbacks) {
                        callbacks.add(callback);
                    } else {
                        callbacks = new CopyOnWriteArrayList<VisibilityCallback>();
                        callbacks.add(callback);
                        pendingCallbacks.put(key, callbacks);
                    }
                    return;
                }
            }
            callback.onInactive();
        }
    }

    private Integer keyOf(Context activity) {
        return activity.hashCode();
    }

    public interface VisibilityCallback {

        void onActive();

        void onInactive();

    }
}
