/*
 * Small helpers of the sonic recorder: whether a permission is granted to this process, and a
 * description of the current thread for its logs.
 */
package taurus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class AudioUtils {

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getThreadInfo() {
        Thread thread = Thread.currentThread();
        return "@[name=" + thread.getName() + ", id=" + thread.getId() + "]";
    }
}
