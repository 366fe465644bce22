/*
 * Starts text selection on a chat row's text view when it is long-pressed: the view becomes
 * selectable, takes the given highlight colour and gets its whole text selected, so the system's
 * copy/select actions act on it. One instance serves the whole app; it remembers the view it last
 * started on, and starting on another view ends the selection there.
 */
package taurus;

import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.wukong.im.Message;

import java.lang.ref.WeakReference;

public class TextSelectionHelper {

    private static final TextSelectionHelper INSTANCE = new TextSelectionHelper();

    private WeakReference<TextView> current;

    public static TextSelectionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true when the selection started (the long press is consumed), false when the view
     * is missing or shows no text.
     */
    public boolean startSelection(TextView textView, Message message, int highlightColor) {
        if (textView == null || TextUtils.isEmpty(textView.getText())) {
            return false;
        }
        TextView last = current == null ? null : current.get();
        if (last != null && last != textView) {
            stopSelection(last);
        }
        textView.setHighlightColor(highlightColor);
        textView.setTextIsSelectable(true);
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, 0, text.length());
        }
        current = new WeakReference<>(textView);
        return true;
    }

    private static void stopSelection(TextView textView) {
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            Selection.removeSelection((Spannable) text);
        }
        textView.setTextIsSelectable(false);
    }
}
