/*
 * The app-wide context delegate (the "DD context") that TaurusApplication extends. It is bound to
 * the real Application by LauncherApplication and published through AppContextHolder, and answers
 * the questions the rest of the app asks of the running app: its context, the current user id and
 * login state, locale, foreground state, audio manager, JSON converter and process.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Process;

import com.google.gson.Gson;

import java.util.Locale;

public class BaseApplication {
    private Application application;
    private volatile boolean attached;
    private volatile boolean created;
    private volatile Locale locale;
    private Gson gson;

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    /** Attaches the delegate: from here on the context and settings can be read. */
    public void attachBaseContext() {
        attached = true;
        refresh();
    }

    public void onCreate() {
        created = true;
    }

    public void runMethodOnCreate() {
        if (!created) {
            onCreate();
        }
    }

    /** True once the application's onCreate has run through this delegate. */
    public boolean isOnCreateDone() {
        return created;
    }

    /** True once the delegate is attached to an application. */
    public boolean isReady() {
        return attached && application != null;
    }

    public long getUid() {
        return UserProfileEngine.getInstance().getCurrentUid();
    }

    public long getCurrentUid() {
        return getUid();
    }

    public long getUserId() {
        return getUid();
    }

    public long getCurrentUserId() {
        return getUid();
    }

    public boolean isLoggedIn() {
        return application != null && getUid() > 0;
    }

    /** Re-reads the settings kept from the application's resources (the locale). */
    public void refresh() {
        if (application != null) {
            Locale current = application.getResources().getConfiguration().getLocales().get(0);
            locale = current != null ? current : Locale.getDefault();
        }
    }

    public Locale getLocale() {
        if (locale == null) {
            refresh();
        }
        return locale != null ? locale : Locale.getDefault();
    }

    public AudioManager getAudioManager() {
        return (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
    }

    public synchronized Gson getJsonConverter() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public Gson getSerializer() {
        return getJsonConverter();
    }

    public boolean isForeground() {
        return application != null && ForegroundTracker.getInstance(application).isForeground();
    }

    public boolean isActive() {
        return isForeground();
    }

    public boolean isBackground() {
        return !isForeground();
    }

    public boolean isMainProcess() {
        return application != null && application.getPackageName().equals(getProcessName());
    }

    private String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        android.app.ActivityManager am = (android.app.ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return application.getPackageName();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** "package/version (Android release; model)" followed by the system http agent. */
    public String getUserAgent() {
        String version = "";
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
        }
        String agent = System.getProperty("http.agent");
        return application.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ")" + (agent != null ? " " + agent : "");
    }
}
