/*
 * Keeps the call module's floating views (the small call window, the float buttons) in the
 * application window manager: show adds a view or moves it to new layout params, dismiss removes it.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowManager2 {

    private static final String TAG = "FloatWindowManager2";
    private static final FloatWindowManager2 INSTANCE = new FloatWindowManager2();

    private final List<View> shown = new ArrayList<>();

    public static FloatWindowManager2 getInstance() {
        return INSTANCE;
    }

    private static WindowManager windowManager(View view) {
        return (WindowManager) view.getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
    }

    /** Adds the view to the window, or updates its layout when it is already shown. */
    public synchronized void show(View view, WindowManager.LayoutParams params) {
        WindowManager wm = windowManager(view);
        if (wm == null) {
            return;
        }
        try {
            if (shown.contains(view)) {
                wm.updateViewLayout(view, params);
            } else {
                wm.addView(view, params);
                shown.add(view);
            }
        } catch (RuntimeException e) {
            Logger6.log(TAG, e);
        }
    }

    /** Removes the view from the window if it is shown. */
    public synchronized void dismiss(View view) {
        if (!shown.remove(view)) {
            return;
        }
        WindowManager wm = windowManager(view);
        if (wm == null) {
            return;
        }
        try {
            wm.removeViewImmediate(view);
        } catch (RuntimeException e) {
            Logger6.log(TAG, e);
        }
    }

    public void addView(View view, WindowManager.LayoutParams params) {
        show(view, params);
    }

    public void removeView(View view) {
        dismiss(view);
    }
}
