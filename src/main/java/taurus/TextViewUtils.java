/*
 * Small helpers for putting text into a TextView: plain text (null shows nothing) and spannable
 * text whose spans stay editable in place.
 */
package taurus;

import android.text.Spannable;
import android.widget.TextView;

public final class TextViewUtils {

    private TextViewUtils() {
    }

    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text != null ? text : "");
        }
    }

    public static void setSpannableText(TextView textView, Spannable text) {
        if (textView != null) {
            textView.setText(text, TextView.BufferType.SPANNABLE);
        }
    }
}
