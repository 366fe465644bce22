/*
 * One task of this app as the system lists it (AppTaskUtils.getAppTasks): its id and the intent
 * that started it.
 */
package taurus;

import android.content.Intent;

public class AppTaskInfo {
    public final int taskId;
    public final Intent baseIntent;

    public AppTaskInfo(int taskId, Intent baseIntent) {
        this.taskId = taskId;
        this.baseIntent = baseIntent;
    }
}
