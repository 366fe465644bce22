/*
 * Stand-in for the security-guard sandbox SDK (sxsgsdk), a device-management engine that no
 * registry serves: tells that a sandbox feature is switched off.
 */
package sxsgsdk;

import android.util.Log;

public final class FeatureNotifier {
    private FeatureNotifier() {
    }

    public static void notifyDisabled() {
        Log.i("FeatureNotifier", "sandbox feature disabled");
    }
}
