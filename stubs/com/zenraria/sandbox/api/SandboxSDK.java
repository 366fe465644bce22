/*
 * Stand-in for the EMM sandbox SDK, a device-management engine that no registry serves: its entry. The sandbox engine is native and not rebuilt here: init and
 * initEnv answer ENGINE_UNAVAILABLE, and there is no sandbox manager.
 */
package com.zenraria.sandbox.api;

import android.content.Context;

public final class SandboxSDK {
    public static final int ENGINE_UNAVAILABLE = -1;

    private SandboxSDK() {
    }

    public static ISandboxManager getSandboxManager() {
        return null;
    }

    public static int init(Context context) {
        return ENGINE_UNAVAILABLE;
    }

    public static int initEnv(Context context) {
        return ENGINE_UNAVAILABLE;
    }
}
