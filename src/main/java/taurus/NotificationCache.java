/*
 * The in-app notification windows built so far, looked up by server window id and by schedule id.
 * A window replaces any cached one with the same window id. getAll returns the live list, which
 * may be changed while it is iterated.
 */
package taurus;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationCache {
    private static final NotificationCache INSTANCE = new NotificationCache();

    private final List<NotificationWindow> windows = new CopyOnWriteArrayList<>();

    public static NotificationCache getInstance() {
        return INSTANCE;
    }

    public List<NotificationWindow> getAll() {
        return windows;
    }

    public void add(NotificationWindow window) {
        remove(window);
        windows.add(window);
    }

    /** Removes the window and every cached window with its window id. */
    public void remove(NotificationWindow window) {
        for (NotificationWindow cached : windows) {
            if (cached == window || TextUtils.equals(cached.getWindowId(), window.getWindowId())) {
                windows.remove(cached);
            }
        }
    }

    public NotificationWindow findByWindowId(String windowId) {
        for (NotificationWindow cached : windows) {
            if (TextUtils.equals(cached.getWindowId(), windowId)) {
                return cached;
            }
        }
        return null;
    }

    public NotificationWindow findByScheduleId(String scheduleId) {
        for (NotificationWindow cached : windows) {
            if (cached instanceof ScheduleNotificationWindow
                    && TextUtils.equals(((ScheduleNotificationWindow) cached).getScheduleId(), scheduleId)) {
                return cached;
            }
        }
        return null;
    }
}
