/*
 * Adds and removes a KeyboardLayoutListener on an activity's window, so the listener follows the
 * soft keyboard of that window.
 */
package taurus;

import android.app.Activity;

public class KeyboardHelper {

    public static void addKeyboardListener(Activity activity, KeyboardLayoutListener listener) {
        if (activity == null || listener == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public static void removeKeyboardListener(Activity activity, KeyboardLayoutListener listener) {
        if (activity == null || listener == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
