/*
 * A red badge: a plain dot (TYPE_DOT) or a pill with a count or short text (TYPE_NUM, TYPE_TEXT).
 */
package com.alibaba.android.dingtalkui.bubble;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class DtRedView extends AppCompatTextView {

    public static final int TYPE_DOT = 0;
    public static final int TYPE_NUM = 1;
    public static final int TYPE_TEXT = 2;

    private int mTextType = TYPE_NUM;

    public DtRedView(Context context) {
        this(context, null);
    }

    public DtRedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFF5A5F);
        background.setCornerRadius(100f);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int padding = Math.round(4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setTextType(int textType) {
        mTextType = textType;
        if (textType == TYPE_DOT) {
            setText("");
        }
        int min = Math.round((textType == TYPE_DOT ? 8 : 16) * getResources().getDisplayMetrics().density);
        setMinWidth(min);
        setMinHeight(min);
    }

    public int getTextType() {
        return mTextType;
    }
}
