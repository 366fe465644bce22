/*
 * Looks up how the app's last process ended (ActivityManager's historical exit reasons) in the
 * background and hands the answer to a callback, for McsAbortsStatistic's abort report.
 */
package taurus;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;

import java.util.List;

public final class AbortInfoManager {

    private static final String TAG = "AbortInfoManager";
    private static final AbortInfoManager INSTANCE = new AbortInfoManager();

    private AbortInfoManager() {
    }

    public static AbortInfoManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupported() {
        return AbortInfoSupport.isSupported();
    }

    /** The callback gets the latest recorded end of one of the app's processes, or null. */
    public void requestAbortInfo(final Context context, final AbortInfoCallback callback) {
        if (callback == null) {
            return;
        }
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                AbortInfo info = null;
                if (context != null && isSupported()) {
                    try {
                        info = readLast(context);
                    } catch (Throwable e) {
                        Logger6.log(TAG, "read exit info failed: " + e);
                    }
                }
                callback.onAbortInfo(info);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.R)
    private static AbortInfo readLast(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ApplicationExitInfo> exits = am.getHistoricalProcessExitReasons(context.getPackageName(), 0, 1);
        if (exits == null || exits.isEmpty()) {
            return null;
        }
        ApplicationExitInfo exit = exits.get(0);
        return new AppAbortInfo(exit.getPid(), exit.getReason(), reasonName(exit.getReason()), exit.getStatus(),
                exit.getDescription(), exit.getImportance());
    }

    private static String reasonName(int reason) {
        switch (reason) {
            case ApplicationExitInfo.REASON_EXIT_SELF: return "exit_self";
            case ApplicationExitInfo.REASON_SIGNALED: return "signaled";
            case ApplicationExitInfo.REASON_LOW_MEMORY: return "low_memory";
            case ApplicationExitInfo.REASON_CRASH: return "crash";
            case ApplicationExitInfo.REASON_CRASH_NATIVE: return "crash_native";
            case ApplicationExitInfo.REASON_ANR: return "anr";
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE: return "initialization_failure";
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE: return "permission_change";
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE: return "excessive_resource_usage";
            case ApplicationExitInfo.REASON_USER_REQUESTED: return "user_requested";
            case ApplicationExitInfo.REASON_USER_STOPPED: return "user_stopped";
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED: return "dependency_died";
            case ApplicationExitInfo.REASON_OTHER: return "other";
            default: return "unknown";
        }
    }
}
