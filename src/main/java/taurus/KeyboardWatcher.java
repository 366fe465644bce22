/*
 * Watches one activity's window for the soft keyboard: when the visible frame shrinks by more than
 * a fifth of the root view the keyboard counts as shown, when it grows back as hidden; the listener
 * hears each change once with the keyboard height and the visible frame's bottom.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardWatcher {

    public interface Listener {
        void onKeyboardShow(int keyboardHeight, int windowBottom);

        void onKeyboardHide(int keyboardHeight, int windowBottom);
    }

    private KeyboardWatcher() {
    }

    public static void watch(Activity activity, final Listener listener) {
        if (activity == null || listener == null || activity.getWindow() == null) {
            return;
        }
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean mShown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = Math.max(0, root.getHeight() - visible.bottom);
                boolean shown = keyboardHeight > root.getHeight() / 5;
                if (shown == mShown) {
                    return;
                }
                mShown = shown;
                if (shown) {
                    listener.onKeyboardShow(keyboardHeight, visible.bottom);
                } else {
                    listener.onKeyboardHide(keyboardHeight, visible.bottom);
                }
            }
        });
    }
}
