/*
 * Window helpers for pop windows: setSecure marks the window a PopupWindow shows in as secure
 * (FLAG_SECURE: no screenshots or recording of it) or clears that flag, once the pop window is on
 * screen and again each time it is shown.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public final class WindowUtils2 {

    private WindowUtils2() {
    }

    public static void setSecure(PopupWindow popupWindow, final boolean secure) {
        View content = popupWindow != null ? popupWindow.getContentView() : null;
        if (content == null) {
            return;
        }
        content.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                applySecure(v.getRootView(), secure);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (content.isAttachedToWindow()) {
            applySecure(content.getRootView(), secure);
        }
    }

    private static void applySecure(View root, boolean secure) {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (!(params instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
        int flags = secure ? windowParams.flags | WindowManager.LayoutParams.FLAG_SECURE
                : windowParams.flags & ~WindowManager.LayoutParams.FLAG_SECURE;
        if (flags == windowParams.flags) {
            return;
        }
        windowParams.flags = flags;
        WindowManager windowManager = (WindowManager) root.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.updateViewLayout(root, windowParams);
    }
}
