/*
 * Static access to the Application and the start-up configuration, set once by
 * LauncherApplication.attachBaseContext through init. Answers the context, debug/online
 * environment, URL scheme, process name, version and the default feature values that follow from
 * the environment.
 */
package taurus;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

public final class AppContext2 {
    private static volatile Application application;
    private static volatile AppConfig config = new AppConfig();
    private static volatile String processName;

    private AppContext2() {
    }

    public static void init(Application app, AppConfig appConfig) {
        application = app;
        if (appConfig != null) {
            config = appConfig;
        }
        AppEnvironment.isRelease = !config.isDebug();
    }

    public static Application getApplication() {
        return application;
    }

    public static Application getApp() {
        return application;
    }

    public static Application getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context getApplicationContext() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Context getInstance() {
        return application;
    }

    public static Context c() {
        return application;
    }

    public static boolean isDebug() {
        return config.isDebug();
    }

    public static boolean isDebugBuild() {
        return isDebug();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    /** Whether the performance monitor starts in debuggable mode. */
    public static boolean getStartupInfo() {
        return isDebug();
    }

    /** Release builds run against the online environment. */
    public static boolean isOnline() {
        return !isDebug();
    }

    /** New features default to on in debug builds and off in release, until config says otherwise. */
    public static boolean defaultFeatureValue() {
        return isDebug();
    }

    public static boolean isEnabled() {
        return application != null;
    }

    public static boolean isDefaultOfdPreviewEnabled() {
        return isDebug();
    }

    public static boolean isSafeModeEnabledByDefault() {
        return !isDebug();
    }

    public static String getAppScheme() {
        return config.scheme;
    }

    public static String getScheme() {
        return config.scheme;
    }

    public static String getDebugTag() {
        return config.tag;
    }

    public static String getAppName() {
        if (application == null) {
            return "";
        }
        return String.valueOf(application.getApplicationInfo().loadLabel(application.getPackageManager()));
    }

    public static String getVersionName() {
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getCurrentProcessName() {
        return getProcessName();
    }

    public static String getProcessName() {
        String name = processName;
        if (name != null) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else if (application != null) {
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        if (name == null) {
            return application != null ? application.getPackageName() : "";
        }
        processName = name;
        return name;
    }
}
