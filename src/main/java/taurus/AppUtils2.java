/*
 * Small Android app helpers: starting a service in a way that suits the app's foreground state and
 * platform level, and reading the target SDK and version code, each falling back to 0 when no
 * context or info is available.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.Process;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

public class AppUtils2 {

    public static void startServiceCompat(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Below Android 8.0, or while the lifecycle monitor reports the app in the foreground, a
        // plain startService is used; otherwise the foreground variant is tried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || !((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).isBackground()) {
            context.startService(intent);
            return;
        }
        try {
            context.startForegroundService(intent);
        } catch (Exception e) {
            // Failures are printed and reported through RuntimeChecks rather than rethrown.
            e.printStackTrace();
            RuntimeChecks.requireWithGrayPolicy(false, "AppUtils startForegroundService failed");
        }
    }

    public static int getTargetSdk(Context context) {
        if (context == null) {
            return 0;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null) {
            return applicationInfo.targetSdkVersion;
        }
        return 0;
    }

    public static int getVersionCode() {
        Context context = Doraemon.getContext();
        if (context == null) {
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        return 0;
    }

    /** True when this process is the app's main one, whose name is the package name. */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
        }
        return processName == null || processName.equals(context.getPackageName());
    }

    /** A debuggable build, as the manifest's debuggable flag says. */
    public static boolean isDebuggable(Context context) {
        return context != null && context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug(Context context) {
        return isDebuggable(context);
    }

    /** Whether this code runs inside the DingTalk app itself (package com.alibaba.android.rimet). */
    public static boolean isInDingTalk(Context context) {
        return context != null && "com.alibaba.android.rimet".equals(context.getPackageName());
    }

    /** Whether the app's package is enabled on this device. */
    public static boolean isEnabled(Context context) {
        return context != null && context.getApplicationInfo() != null && context.getApplicationInfo().enabled;
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    /** The version name of the installed package, "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getBuildVersion() {
        return getAppVersion(Doraemon.getContext());
    }

    /** The build is identified by its version code; a patch made for another build is refused. */
    public static String getBuildId() {
        return String.valueOf(getVersionCode());
    }
}
