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
import android.os.Build;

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
}
