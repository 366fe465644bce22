/*
 * One-time set-up of the StrictMode compat layer (ThreadPolicyCompat, VmPolicyCompat): their base
 * policy classes run init() once when first loaded; it notes the SDK level whose policy
 * implementation the builders will pick.
 */
package taurus;

import android.os.Build;
import android.util.Log;

public class CompatInitializer {

    private static final String TAG = "OlympicThreadCompat";

    public void init() {
        Log.d(TAG, "StrictMode compat for SDK " + Build.VERSION.SDK_INT);
    }
}
