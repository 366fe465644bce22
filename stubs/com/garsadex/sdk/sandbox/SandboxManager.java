/*
 * Stand-in for the VPN/sandbox SDK's sandbox manager (com.garsadex.sdk, a device-management SDK
 * that no registry serves): holds the app context the SDK was started with and a main-thread
 * handler.
 */
package com.garsadex.sdk.sandbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SandboxManager {
    private static volatile Context context;
    private static volatile Handler mainHandler;

    private SandboxManager() {
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
