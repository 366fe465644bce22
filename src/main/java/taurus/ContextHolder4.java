/*
 * Keeps one static Context for later lookup through getContext.
 */
package taurus;

import android.content.Context;
import android.util.Log;

public class ContextHolder4 {

    private static final String LOG_TAG = "ContextUtils";

    private static Context applicationContext;

    /**
     * A second call logs an error but still overwrites the stored context. A null argument throws
     * before anything is stored, so getContext returns null until a call succeeds.
     */
    public static void initialize(Context applicationContext) {
        if (ContextHolder4.applicationContext != null) {
            Log.e(LOG_TAG, "Calling ContextUtils.initialize multiple times, this will crash in the future!");
        }
        if (applicationContext == null) {
            throw new RuntimeException("Application context cannot be null for ContextUtils.initialize.");
        }
        ContextHolder4.applicationContext = applicationContext;
    }

    public static Context getContext() {
        return applicationContext;
    }
}
