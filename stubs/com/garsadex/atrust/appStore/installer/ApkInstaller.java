/*
 * Stand-in for the VPN/sandbox SDK (a device-management SDK that no registry serves): the silent app installer of the managed app
 * store. It is a plain stand-in: no device-management installer is here, so no app is installed
 * and it answers false.
 */
package com.garsadex.atrust.appStore.installer;

import android.content.Context;
import android.util.Log;

public final class ApkInstaller {
    private ApkInstaller() {
    }

    public static boolean installApk(Context context, String apkPath, boolean activeInstall) {
        Log.w("ApkInstaller", "no installer available for " + apkPath);
        return false;
    }
}
