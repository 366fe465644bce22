/*
 * The loading indicator of the DingTalk UI kit: a centred indeterminate spinner that layouts can
 * place over content and show or hide with setVisibility. setLoading is a shorthand that shows the
 * view while loading and hides it (View.GONE) afterwards.
 */
package com.alibaba.android.dingtalkui.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class DtLoadingView extends FrameLayout {

    private final ProgressBar progressBar;

    public DtLoadingView(Context context) {
        this(context, null);
    }

    public DtLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLoading(boolean loading) {
        setVisibility(loading ? VISIBLE : GONE);
    }

    public boolean isLoading() {
        return getVisibility() == VISIBLE;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
