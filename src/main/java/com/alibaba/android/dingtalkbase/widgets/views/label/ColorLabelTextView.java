/*
 * A small tag label (a person's org tag and the like): its text color also colors the label's
 * rounded background, drawn as a light tint of the same color.
 */
package com.alibaba.android.dingtalkbase.widgets.views.label;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ColorLabelTextView extends AppCompatTextView {

    private static final int BACKGROUND_ALPHA = 0x1A;

    private final GradientDrawable background = new GradientDrawable();

    public ColorLabelTextView(Context context) {
        this(context, null);
    }

    public ColorLabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ColorLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background.setCornerRadius(2 * context.getResources().getDisplayMetrics().density);
        applyBackground(getCurrentTextColor());
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        applyBackground(color);
    }

    private void applyBackground(int color) {
        if (background == null) {
            // called by the TextView constructor, before this view's fields exist
            return;
        }
        background.setColor(Color.argb(BACKGROUND_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
        setBackground(background);
    }
}
