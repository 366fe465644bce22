/*
 * Binds a callback to an activity: calls reach it only while the activity is alive.
 */
package taurus;

import android.app.Activity;

public class CallbackWrapper {
    public static <T> T wrap(T callback, Class<?> type, Activity activity) {
        return CallbackUtils.wrap(callback, type, activity);
    }
}
