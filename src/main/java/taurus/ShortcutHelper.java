/*
 * Home-screen shortcuts of a launcher intent: whether one with the title and target is pinned
 * (the system's pinned-shortcut list, API 25 and later), and asking the launcher to install one
 * through its install-shortcut broadcast (the pre-API-26 way TeleConfShortcut uses).
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

public class ShortcutHelper {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static boolean hasShortcut(Context context, String title, Intent target) {
        if (context == null || title == null || target == null || Build.VERSION.SDK_INT < 25) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (title.contentEquals(String.valueOf(info.getShortLabel()))
                    && info.getIntent() != null && target.filterEquals(info.getIntent())) {
                return true;
            }
        }
        return false;
    }

    /** With duplicate false the launcher keeps a single shortcut of the same title and target. */
    public static void addShortcut(Context context, Intent target, String title, boolean duplicate,
                                   Intent.ShortcutIconResource icon) {
        if (context == null || target == null) {
            return;
        }
        Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        install.putExtra("duplicate", duplicate);
        context.sendBroadcast(install);
    }
}
