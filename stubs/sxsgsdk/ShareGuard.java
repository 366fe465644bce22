/*
 * Stand-in for the security-guard sandbox SDK (sxsgsdk), a device-management engine that no
 * registry serves: tells that a share was blocked by the sandbox policy.
 */
package sxsgsdk;

import android.util.Log;

public final class ShareGuard {
    private ShareGuard() {
    }

    public static void onShareBlocked() {
        Log.w("ShareGuard", "share blocked by the sandbox policy");
    }
}
