/*
 * Decides whether a home-screen shortcut to the conference home screen may be created, checks
 * whether one exists, and adds one. It works through a lazily created singleton. All three
 * operations build the same launcher intent and label, so a lookup matches what was added.
 */
package taurus;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.alibaba.android.teleconf.activities.TeleConfHomeActivity;

public class TeleConfShortcut {
    private static final String TAG = TeleConfShortcut.class.getSimpleName();
    private static volatile TeleConfShortcut instance;

    /**
     * Double-checked locking on a volatile field, so only one instance is created even with
     * concurrent first calls.
     */
    public static TeleConfShortcut getInstance() {
        if (instance == null) {
            synchronized (TeleConfShortcut.class) {
                if (instance == null) {
                    instance = new TeleConfShortcut();
                }
            }
        }
        return instance;
    }

    private TeleConfShortcut() {
    }

    public boolean canCreateShortcut() {
        // The device/API blacklist is checked before the feature flag, so a blacklisted device is
        // refused even when the flag is on.
        if (isShortcutBlacklisted()) {
            Logger3.log("tele_conf", TAG, "Shortcut black list");
            return false;
        }
        return ConferenceFeatureFlags.isConfCallShortcut();
    }

    // No shortcut on OPPO devices or on Android 8.0 and later
    private static boolean isShortcutBlacklisted() {
        if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private Intent createLauncherIntent() {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(AppContextHolder.getInstance().getApplication(), TeleConfHomeActivity.class);
        return intent;
    }

    public boolean hasShortcut() {
        Intent intent = createLauncherIntent();
        String title = AppContextHolder.getInstance().getApplication().getString(R.string.dt_conference_business_call);
        return ShortcutHelper.hasShortcut(AppContextHolder.getInstance().getApplication(), title, intent);
    }

    public boolean addShortcut() {
        Application context = AppContextHolder.getInstance().getApplication();
        String title = AppContextHolder.getInstance().getApplication().getString(R.string.dt_conference_business_call);
        // On API 26 and later it returns false before building the intent. Otherwise true means
        // the install request was issued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return false;
        }
        Intent intent = createLauncherIntent();
        Intent.ShortcutIconResource shortcutIcon = Intent.ShortcutIconResource.fromContext(AppContextHolder.getInstance().getApplication(), R.drawable.desktop_dingtalkcall_launch_icon);
        ShortcutHelper.addShortcut(context, intent, title, false, shortcutIcon);
        return true;
    }
}
