/*
 * Tells a listener when the soft keyboard of an activity shows or hides, and how tall it is, by
 * watching how much of the window its content leaves visible. The returned handle removes the
 * watch.
 */
package com.alibaba.lightapp.runtime.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.lightapp.runtime.weex.WeexInterface;

public class SoftKeyboardUtil {

    /** A change of visible height above this share of the screen counts as the keyboard. */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    public interface OnKeyboardEventListener {
        /** isShow: keyboard visible; heightDifference: its height in px (0 when hidden). */
        void onKeyboardEvent(boolean isShow, int heightDifference);
    }

    public static WeexInterface.KeyBoardUnregister registerKeyboardEventListener(
            Activity activity, final OnKeyboardEventListener listener) {
        if (activity == null || listener == null || activity.getWindow() == null) {
            return null;
        }
        final View root = activity.getWindow().getDecorView();
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean mShown;
                private int mHeight;

                @Override
                public void onGlobalLayout() {
                    Rect visible = new Rect();
                    root.getWindowVisibleDisplayFrame(visible);
                    int screen = root.getRootView().getHeight();
                    int diff = screen - visible.bottom;
                    boolean shown = screen > 0 && diff > screen * KEYBOARD_MIN_RATIO;
                    int height = shown ? diff : 0;
                    if (shown != mShown || height != mHeight) {
                        mShown = shown;
                        mHeight = height;
                        listener.onKeyboardEvent(shown, height);
                    }
                }
            };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return new WeexInterface.KeyBoardUnregister() {
            @Override
            public void execute() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        };
    }
}
