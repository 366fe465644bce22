/*
 * Stand-in for the security-guard sandbox SDK (sxsgsdk), a device-management engine that no
 * registry serves: the sandbox engine's modules. The engine is native and not rebuilt here: init
 * and hook install nothing.
 */
package sxsgsdk;

import android.content.Context;
import android.util.Log;

public final class SandboxModules {
    private SandboxModules() {
    }

    public static void init(Context context) {
        Log.i("SandboxModules", "no sandbox engine in this host");
    }

    public static void hook(Context context) {
    }
}
