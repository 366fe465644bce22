/*
 * A TextView used to measure how large a piece of rich text lays out: its onMeasure is open to
 * the measuring helpers, which call it directly with their own measure specs.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DDMeasureTextView extends AppCompatTextView {

    public DDMeasureTextView(Context context) {
        super(context);
    }

    public DDMeasureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
