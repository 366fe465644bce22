/*
 * Screen helpers: the tablet landscape mode (notifyLandMode turns it on, after which screens may
 * rotate freely and web pages open with auto rotation; the user's auto-landscape switch does the
 * same), the orientation of an Activity, full screen, and the screen size.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.WindowManager;

public class ScreenUtils {

    private static volatile boolean landMode;

    public static void notifyLandMode(boolean enabled) {
        landMode = enabled;
    }

    /**
     * Whether screens should follow the device rotation: true once the landscape mode is on, or
     * while the user's auto-landscape switch (AutoLandscapeHelper) is on.
     */
    public static boolean shouldAutoRotate(Context context) {
        return landMode || (context != null && AutoLandscapeHelper.INSTANCE.isAutoLandscape(context)
                && AutoLandscapeHelper.INSTANCE.isGlobalAutoLandscape());
    }

    /** Free rotation in landscape mode, portrait otherwise. */
    public static void setScreenOrientation(Activity activity, boolean landMode) {
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(landMode
                ? ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setFullscreen(Context context, boolean fullscreen) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (fullscreen) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
