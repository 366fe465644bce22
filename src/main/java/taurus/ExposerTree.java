/*
 * Runs exposure actions for views that appear within a root view's vertical bounds. Tasks are
 * indexed both by view and by spmId, with at most one task per view and per spmId, and exposedKeys
 * remembers which spmIds have already run. postExposerTask registers a task and runs it at once if
 * it is visible; updateExposerState rechecks every task in posting order.
 */
package taurus;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ExposerTree {
    private static final String TAG = "ExposerTree";
    private static final String TAG_RUN = "ExposerTree#Run";
    /**
     * spmIds whose action has run; a non-repeatable task whose key is here is skipped.
     */
    private Set<String> exposedKeys;
    private Map<String, ExposerTask> keyTasks;
    private View rootView;
    private String treeName;
    private Map<View, ExposerTask> viewTasks;

    public ExposerTree(String treeName, View rootView) {
        this.treeName = treeName;
        this.viewTasks = new HashMap<>();
        // Insertion order makes updateExposerState run tasks in posting order.
        this.keyTasks = new LinkedHashMap<>();
        this.exposedKeys = new HashSet<>();
        this.rootView = rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void postExposerTask(ExposerTask task) {
        TraceLog.info2(TAG, this.treeName + "#postExposerTask, post exposer task: " + task.toString());
        ExposerTask existingTask = this.viewTasks.get(task.getView());
        ExposerTask existingKeyTask = this.keyTasks.get(task.getSpmId());
        // Example: task A on view V with key k1, then task B on V with key k2, removes k1, and the
        // puts below make both V and k2 point at B.
        if (existingTask != null && !existingTask.getSpmId().equals(task.getSpmId())) {
            this.keyTasks.remove(existingTask.getSpmId());
        }
        if (existingKeyTask != null && existingKeyTask.getView() != task.getView()) {
            this.viewTasks.remove(existingKeyTask.getView());
        }
        this.viewTasks.put(task.getView(), task);
        this.keyTasks.put(task.getSpmId(), task);
        if (task.isRepeatable() || !this.exposedKeys.contains(task.getSpmId())) {
            if (isTaskVisible(task)) {
                task.getAction().run();
                this.exposedKeys.add(task.getSpmId());
                TraceLog.info2(TAG_RUN, task.toString());
            }
        }
    }

    public void updateExposerState() {
        TraceLog.info2(TAG, this.treeName + "#updateExposerState");
        // Iterating a copy lets a running action post new tasks without disturbing this loop.
        for (Map.Entry<String, ExposerTask> entry : new LinkedHashMap<>(this.keyTasks).entrySet()) {
            if ((!entry.getValue().isRepeatable() && this.exposedKeys.contains(entry.getKey())) || !isTaskVisible(entry.getValue())) {
                continue;
            }
            entry.getValue().getAction().run();
            TraceLog.info2(TAG_RUN, entry.getValue().toString());
            this.exposedKeys.add(entry.getKey());
        }
    }

    public void clearExposerState() {
        TraceLog.info2(TAG, this.treeName + ", #clearExposerState");
        // Registered tasks stay, so the next update or post runs the visible ones again.
        this.exposedKeys.clear();
    }

    private boolean isTaskVisible(ExposerTask task) {
        if (this.rootView == null) {
            return false;
        }
        int[] rootLocation = getWindowLocation(this.rootView);
        if (!ViewCompat.isAttachedToWindow(this.rootView)) {
            TraceLog.info2(TAG, "root view is not visible");
            return false;
        }
        int[] taskLocation = getWindowLocation(task.getView());
        int taskTop = taskLocation[1];
        int taskBottom = task.getView().getHeight() + taskTop;
        int rootTop = rootLocation[1];
        int rootBottom = rootTop + this.rootView.getHeight();
        boolean isShown = task.getView().isShown();
        if (!task.requiresShownCheck()) {
            isShown = true;
        }
        TraceLog.info2(TAG, "#isVisible, task: " + task.toString() + ", root top: " + rootTop + ", root bottom: " + rootBottom + ", is shown: " + isShown);
        // Visible means attached, shown, and with the task's top or bottom inside the root's
        // window span, both ends inclusive; example: root top 200 and height 1000 give 200..1200,
        // so a task at 1150 with height 100 passes on its top.
        return ViewCompat.isAttachedToWindow(task.getView()) && isShown && (isInRange(taskTop, rootTop, rootBottom) || isInRange(taskBottom, rootTop, rootBottom));
    }

    private int[] getWindowLocation(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    public void reset() {
        // After reset every visibility check fails until setRootView supplies a root again.
        this.rootView = null;
        this.viewTasks.clear();
        this.keyTasks.clear();
        this.exposedKeys.clear();
    }

    private boolean isInRange(int value, int start, int end) {
        return value >= start && value <= end;
    }
}
