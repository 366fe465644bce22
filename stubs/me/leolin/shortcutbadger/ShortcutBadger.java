/*
 * Stand-in for the ShortcutBadger launcher-badge library (me.leolin.shortcutbadger) in the form
 * this app calls it: setBadge, setBadgeEnabled and with(context).count(n), which the served
 * library does not offer. A count goes to the launcher as a badge-count broadcast that names the
 * app's package and its launcher activity; while badges are disabled nothing is sent.
 */
package me.leolin.shortcutbadger;

import android.content.Context;
import android.content.Intent;

public final class ShortcutBadger {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private static volatile boolean badgeEnabled = true;

    private ShortcutBadger() {
    }

    public static void setBadgeEnabled(boolean enabled) {
        badgeEnabled = enabled;
    }

    /**
     * Fails when the count is negative or the app has no launcher activity to badge.
     */
    public static void setBadge(Context context, int count) throws ShortcutBadgeException {
        if (!badgeEnabled) {
            return;
        }
        if (count < 0) {
            throw new ShortcutBadgeException("badge count must not be negative: " + count);
        }
        String packageName = context.getPackageName();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null || launch.getComponent() == null) {
            throw new ShortcutBadgeException("no launcher activity in " + packageName);
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Sets the count for one context; count answers whether the launcher was given it. */
    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public boolean count(int count) {
            try {
                setBadge(context, count);
                return badgeEnabled;
            } catch (ShortcutBadgeException e) {
                return false;
            }
        }
    }
}
