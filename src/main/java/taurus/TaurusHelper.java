/*
 * The app's standing with the system: whether the user has restricted its background work (then
 * features that keep a window or work going in the background stay off). ensureInitialized looks
 * up the system service once; isRestricted is false until then or below Android 9.
 */
package taurus;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class TaurusHelper {
    private static volatile ActivityManager activityManager;

    private TaurusHelper() {
    }

    public static void ensureInitialized() {
        if (activityManager == null && AppContext2.getContext() != null) {
            activityManager = (ActivityManager) AppContext2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        }
    }

    public static boolean isRestricted() {
        ActivityManager manager = activityManager;
        return manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && manager.isBackgroundRestricted();
    }
}
