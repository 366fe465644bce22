/*
 * A TextView that, with emotions enabled, shows the built-in emotion keys in its text (such as
 * "[Tea]") as their images, sized a little above the text (getEmojiconSize).
 */
package com.alibaba.android.dingtalkbase.widgets.views.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkbase.widgets.EmotionParser;

public class EmojiconTextView extends AppCompatTextView {

    private boolean mEmotionEnabled;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmotionEnabled(boolean enabled) {
        if (mEmotionEnabled != enabled) {
            mEmotionEnabled = enabled;
            setText(getText());
        }
    }

    public int getEmojiconSize() {
        return Math.round(getTextSize() * 1.2f);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (mEmotionEnabled && text != null && text.length() > 0) {
            text = replaceEmotions(text);
        }
        super.setText(text, type);
    }

    private CharSequence replaceEmotions(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String plain = text.toString();
        int size = getEmojiconSize();
        for (EmotionParser.EmotionIdentifier emotion : EmotionParser.emotionList) {
            if (emotion == null || emotion.key == null || emotion.drawableRes == 0) {
                continue;
            }
            int start = plain.indexOf(emotion.key);
            while (start >= 0) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), emotion.drawableRes);
                if (drawable == null) {
                    break;
                }
                drawable.setBounds(0, 0, size, size);
                builder.setSpan(new ImageSpan(drawable), start, start + emotion.key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = plain.indexOf(emotion.key, start + emotion.key.length());
            }
        }
        return builder;
    }
}
