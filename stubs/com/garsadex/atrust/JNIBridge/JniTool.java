/*
 * Stand-in for the VPN/sandbox SDK (a device-management SDK that no registry serves): the native bridge. Its only call here, the running package name,
 * is read from the context the SDK was started with (null before that).
 */
package com.garsadex.atrust.JNIBridge;

import android.content.Context;

import com.garsadex.sdk.sandbox.SandboxManager;

public final class JniTool {
    private JniTool() {
    }

    public static String getPackageName() {
        Context context = SandboxManager.getContext();
        return context == null ? null : context.getPackageName();
    }
}
