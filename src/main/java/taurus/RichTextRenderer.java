/*
 * Measuring and styling hooks from the host: text height at a width, single-line width, TextView
 * setup, default size and emotion conversion; compact mode is off unless overridden.
 */
package taurus;

import android.text.SpannableString;
import android.widget.TextView;

public interface RichTextRenderer {

    int calculationTextHeight(int width, CharSequence text);

    int calculationTextSingLineWidth(CharSequence text);

    void setTextViewParam(TextView tv);

    int getRichTextDefaultTextSize();

    SpannableString handleEmotions(CharSequence oriText, float textSize);

    default boolean isCompact() {
        return false;
    }
}
