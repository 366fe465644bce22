/*
 * Infers whether the soft keyboard is shown or hidden from jumps in the decor view's visible
 * height. Every global layout pass measures the visible frame and compares it with the last
 * recorded height. observe is the entry point: it creates the observer and attaches the listener.
 * The layout listener is registered in the constructor and is never removed here.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 软键盘高度监听
 */
public class KeyboardVisibilityObserver {

    private static final int THRESHOLD_PX = 200;

    private View decorView;
    private int lastHeight;
    private KeyboardListener listener;

    public interface KeyboardListener {
        /**
         * 软键盘高度变化的回调
         *
         * @param heightDiffPx 可见高度差（绝对值；单位px）
         * @param heightPx     当前页面的可见高度
         */
        void onKeyboardShown(int heightDiffPx, int heightPx);
        void onKeyboardHidden(int heightDiffPx, int heightPx);
    }

    public KeyboardVisibilityObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(KeyboardVisibilityObserver.this::checkKeyboardState);
    }

    private void checkKeyboardState() {
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int height = r.height();
        System.out.println("" + height);
        // The first measurement only sets the baseline, so the initial layout fires no callback.
        if (lastHeight == 0) {
            lastHeight = height;
            return;
        }
        if (lastHeight == height) {
            return;
        }
        // 对比当前可见高度比记录的高度是否突变超过阈值
        if (lastHeight - height > THRESHOLD_PX) {
            if (listener != null) {
                listener.onKeyboardShown(lastHeight - height, height);
            }
            // With a baseline of 1800 and a new height of 1100, the drop is 700 px, which is above
            // 200, so onKeyboardShown(700, 1100) fires and 1100 becomes the new baseline. A change
            // of 200 px or less leaves the baseline unchanged.
            lastHeight = height;
            return;
        }
        if (height - lastHeight > THRESHOLD_PX) {
            if (listener != null) {
                listener.onKeyboardHidden(height - lastHeight, height);
            }
            lastHeight = height;
        }
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * 观测任意 Activity 窗口的软键盘
     *
     * @param activity 界面 activity
     * @param listener 变化回调
     */
    public static void observe(Activity activity, KeyboardListener listener) {
        new KeyboardVisibilityObserver(activity).setListener(listener);
    }
}
