/*
 * Lists the tasks of this app through ActivityManager.getAppTasks (TeleConfTools.hasMultipleTasks asks
 * whether a call screen runs in a task of its own beside the main one).
 */
package taurus;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppTaskUtils {

    private static ActivityManager activityManager(Context context) {
        return context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static boolean canQueryTasks(Context context) {
        return activityManager(context) != null;
    }

    /** The app's tasks, most recent first; tasks that end while they are read are left out. */
    public static List<AppTaskInfo> getAppTasks(Context context) {
        List<AppTaskInfo> result = new ArrayList<>();
        ActivityManager manager = activityManager(context);
        if (manager == null) {
            return result;
        }
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            try {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                result.add(new AppTaskInfo(info.taskId, info.baseIntent));
            } catch (IllegalArgumentException e) {
                // the task was removed meanwhile
            }
        }
        return result;
    }
}
