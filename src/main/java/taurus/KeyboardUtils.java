/*
 * Shows and hides the soft keyboard through InputMethodManager, for an Activity's focused view or
 * a given EditText, and can set a window to keep its layout when the keyboard opens.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        // Acts on whatever view currently has focus; with no focused view, nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }

    /**
     * editText must be non-null; only context is checked.
     */
    public static void focusAndShowKeyboard(final Context context, final EditText editText) {
        if (context == null) {
            return;
        }

        // Both flags are set so that requestFocus can succeed for a view that was not focusable,
        // including in touch mode.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // 延迟请求焦点并弹出软键盘
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * 设置软键盘的处理模式：SOFT_INPUT_ADJUST_NOTHING
     */
    public static void setSoftInputAdjust(Activity activity) {
        Window window = activity.getWindow();
        final WindowManager.LayoutParams attrs = window.getAttributes();
        // SOFT_INPUT_ADJUST_NOTHING makes the window neither resize nor pan when the keyboard
        // opens, so content under the keyboard stays where it is.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }
}
