/*
 * Gets an Activity from AppStateTracker's weakly held top activity, or from a context that already
 * is one.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

import java.lang.ref.WeakReference;

public class ActivityUtils {

    public static Activity getTopActivity() {
        WeakReference<Activity> wr = AppStateTracker.getInstance().getTopActivityRef();
        if (wr != null) {
            return wr.get();
        }
        return null;
    }

    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            Activity topActivity = getTopActivity();
            if (topActivity == null) {
                // Reached only when no top activity is alive; the context itself is cast.
                return (Activity) context;
            } else {
                return topActivity;
            }
        }
    }
}
