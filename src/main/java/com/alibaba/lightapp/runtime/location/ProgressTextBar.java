/*
 * A small loading indicator for the map pages: a spinning progress wheel followed by a line of
 * text (for example "searching").
 */
package com.alibaba.lightapp.runtime.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressTextBar extends LinearLayout {

    private TextView mTextView;

    public ProgressTextBar(Context context) {
        super(context);
        init(context);
    }

    public ProgressTextBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressTextBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        addView(progressBar);
        mTextView = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding, 0, 0, 0);
        addView(mTextView);
    }

    public void setText(int resId) {
        mTextView.setText(resId);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }
}
