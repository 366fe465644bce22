/*
 * Draws one emotion into a message text: the part of the text between start and end that spells
 * the emotion's key (Chinese or English) becomes the emotion's picture from the app's emotion
 * table (EmotionParser.emotionList), sized to the text view's line height. Keys missing from the
 * table stay as text.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.EmotionParser;

public final class EmotionRenderer {

    private EmotionRenderer() {
    }

    public static void render(String key, int start, int end, Spannable span, TextView textView) {
        if (key == null || span == null || textView == null || start < 0 || end > span.length() || start >= end) {
            return;
        }
        for (EmotionParser.EmotionIdentifier identifier : EmotionParser.emotionList) {
            if (key.equals(identifier.key) || key.equals(identifier.englishKey)) {
                if (identifier.drawableRes == 0) {
                    return;
                }
                Drawable drawable = textView.getContext().getDrawable(identifier.drawableRes);
                if (drawable == null) {
                    return;
                }
                int size = textView.getLineHeight();
                drawable.setBounds(0, 0, size, size);
                span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return;
            }
        }
    }
}
