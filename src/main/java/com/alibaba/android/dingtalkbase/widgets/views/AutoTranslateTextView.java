/*
 * The text view of a message summary: shows emoticons like EmojiconTextView (its textSize and
 * emojiconSize size the formatted text); a translated text is set on it like any other text.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;

public class AutoTranslateTextView extends EmojiconTextView {

    public AutoTranslateTextView(Context context) {
        super(context);
    }

    public AutoTranslateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
