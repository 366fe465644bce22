/*
 * Queues the pop-ups that modules want to show on the home screen, by group. show runs the
 * pending pop-ups of a group one after another until one of them is shown, so at most one pop-up
 * covers the home screen at a time; a pop-up that is shown is removed from the queue.
 */
package taurus;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PopupTaskManager {

    /** One pop-up: show returns true when it was shown. */
    public interface PopupTask {
        boolean show(Activity activity);
    }

    private static final PopupTaskManager INSTANCE = new PopupTaskManager();

    private final Map<String, List<PopupTask>> tasks = new HashMap<String, List<PopupTask>>();

    public static PopupTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String group, PopupTask task) {
        List<PopupTask> list = tasks.get(group);
        if (list == null) {
            list = new ArrayList<PopupTask>();
            tasks.put(group, list);
        }
        list.add(task);
    }

    public void show(Activity activity, String group) {
        List<PopupTask> pending;
        synchronized (this) {
            List<PopupTask> list = tasks.get(group);
            pending = list == null ? new ArrayList<PopupTask>() : new ArrayList<PopupTask>(list);
        }
        for (Iterator<PopupTask> it = pending.iterator(); it.hasNext(); ) {
            PopupTask task = it.next();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (task.show(activity)) {
                synchronized (this) {
                    tasks.get(group).remove(task);
                }
                return;
            }
        }
    }
}
