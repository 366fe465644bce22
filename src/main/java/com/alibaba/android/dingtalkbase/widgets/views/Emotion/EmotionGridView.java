/*
 * A grid of emotions (emoji) to pick from. Its items are EmotionGridItemModel: subType tells a
 * plain emotion from other kinds (1), and extension holds the emotion identifier behind it (a
 * static or a dynamic emotion). A click on an item reaches the OnEmotionClickListener.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class EmotionGridView extends GridView {

    public EmotionGridView(Context context) {
        super(context);
    }

    public EmotionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class EmotionGridItemModel {
        public int subType;
        public Object extension;
    }

    public interface OnEmotionClickListener {
        void onEmotionClick(EmotionGridItemModel emotion);
    }
}
