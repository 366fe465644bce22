/*
 * Converts dp to pixels and reads the default display's pixel size and power state. Screen width
 * and height both go through getDisplayMetrics2, which falls back to Doraemon.getContext() when no
 * context is passed. Those two methods log a warning and return 0 when metrics cannot be obtained.
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;

public class DisplayUtils2 {
    private static final String TAG = "DisplayUtils";

    /**
     * dp2px
     */
    public static int dpToPx(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }

        final Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }

        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (displayMetrics == null) {
            return 0;
        }

        // Adding 0.5 before the int cast rounds to nearest for positive values. Example: 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, cast to 26. A null context, resources or
        // metrics returns 0.
        return (int) (dpValue * displayMetrics.density + 0.5f);
    }

    /**
     * screen width
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics2(context);
        if (displayMetrics == null) {
            DDLog.warn(TAG, "getScreenWidth failed: displayMetrics null");
            return 0;
        } else {
            return displayMetrics.widthPixels;
        }
    }

    /**
     * screen height
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics2(context);
        if (displayMetrics == null) {
            DDLog.warn(TAG, "getScreenHeight failed: displayMetrics null");
            return 0;
        } else {
            return displayMetrics.heightPixels;
        }
    }

    /**
     * Reports the default display's power state, using Display.getState only from KITKAT_WATCH up.
     * Any missing piece maps to STATE_UNKNOWN.
     */
    public static int getDisplayState(Context context) {
        if (context == null || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT_WATCH)
            return Display.STATE_UNKNOWN;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
            return Display.STATE_UNKNOWN;
        Display display = wm.getDefaultDisplay();
        return display != null ? display.getState() : Display.STATE_UNKNOWN;
    }

    /**
     * Fills a new DisplayMetrics from the default display through WindowManager. Any exception on
     * the way is logged and turned into null.
     */
    private static DisplayMetrics getDisplayMetrics2(Context context) {
        if (context == null) {
            context = Doraemon.getContext();
        }

        if (context == null) {
            return null;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        try {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        } catch (Exception e) {
            DDLog.warn(TAG, "getDisplayMetrics failed: " + e.getMessage());
            return null;
        }

        return displayMetrics;
    }
}
