/*
 * Fans shortcut events out to registered listeners. Registration and removal go through one method
 * with a boolean flag. Each notify method posts a task to the UI thread, and that task walks the
 * listener set and calls the matching callback. The set is copy-on-write, so a listener added or
 * removed during delivery does not disturb the loop in progress.
 */
package taurus;

import com.alibaba.doraemon.utils.CallbackUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * ShortcutListener派发
 */

public class ShortcutListenerDispatcher {
    /**
     * Copy-on-write set: iteration works over a snapshot and needs no lock, and adding an equal
     * listener twice keeps one entry.
     */
    private final Set<ShortcutListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Null listeners are ignored. register=true adds and false removes, so the same call site can
     * attach and detach.
     */
    public void registerListener(final ShortcutListener listener, final boolean register) {
        if (listener == null) {
            return;
        }
        if (register) {
            listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }

    public void notifyItemsUpdated(final List<ShortcutItem> items) {
        // The set is read when the task runs on the UI thread, not when notify is called, so a
        // listener removed before then is not called.
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listeners == null || listeners.isEmpty()) {
                    return;
                }
                for (final ShortcutListener listener : listeners) {
                    if (listener != null) {
                        listener.onItemsUpdated(items);
                    }
                }
            }
        });
    }

    public void notifyItemIdsChanged(final List<Long> itemIds, final int appearType) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listeners == null || listeners.isEmpty()) {
                    return;
                }
                for (final ShortcutListener listener : listeners) {
                    if (listener != null) {
                        listener.onItemIdsChanged(itemIds, appearType);
                    }
                }
            }
        });
    }

    public void notifyItemIdChanged(final long itemId, final int appearType) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same empty check as the other notify methods, done through SetUtils. The
                // itemId and appearType are captured by value.
                if (SetUtils.isEmpty(listeners)) {
                    return;
                }
                for (final ShortcutListener listener : listeners) {
                    if (null != listener) {
                        listener.onItemIdChanged(itemId, appearType);
                    }
                }
            }
        });
    }
}
