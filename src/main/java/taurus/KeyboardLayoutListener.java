/*
 * Watches an activity's window layout to tell when the soft keyboard shows, hides or changes
 * height: the part of the decor view that the visible frame no longer covers is the keyboard.
 * A new height is reported before the show that it belongs to. Added and removed with
 * KeyboardHelper.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardCallback {
        void onKeyboardShow();

        void onKeyboardHide();

        void onKeyboardHeightChange(int keyboardHeight);
    }

    /** A covered part smaller than this share of the window is a navigation bar, not a keyboard. */
    private static final float MIN_KEYBOARD_RATIO = 0.15f;

    private final Activity mActivity;
    private final KeyboardCallback mCallback;
    private final Rect mVisible = new Rect();
    private boolean mShown;
    private int mHeight;

    public KeyboardLayoutListener(Activity activity, KeyboardCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    View getDecorView() {
        return mActivity.getWindow().getDecorView();
    }

    @Override
    public void onGlobalLayout() {
        View decor = getDecorView();
        decor.getWindowVisibleDisplayFrame(mVisible);
        int rootHeight = decor.getRootView().getHeight();
        int covered = rootHeight - mVisible.bottom;
        boolean shown = rootHeight > 0 && covered > rootHeight * MIN_KEYBOARD_RATIO;
        if (shown) {
            if (covered != mHeight) {
                mHeight = covered;
                mCallback.onKeyboardHeightChange(covered);
            }
            if (!mShown) {
                mShown = true;
                mCallback.onKeyboardShow();
            }
        } else if (mShown) {
            mShown = false;
            mCallback.onKeyboardHide();
        }
    }
}
