/*
 * A slot of a bar (a menu icon or label) with a red badge in its top corner: the page puts its own
 * content view in and shows or hides the badge through getRedView.
 */
package com.alibaba.android.dingtalkui.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DtAdsViewLayout extends FrameLayout {

    private final DtRedView mRedView;
    private View mContentView;

    public DtAdsViewLayout(Context context) {
        this(context, null);
    }

    public DtAdsViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRedView = new DtRedView(context);
        mRedView.setVisibility(GONE);
        addView(mRedView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setContentView(View contentView) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        if (contentView != null) {
            addView(contentView, 0);
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public DtRedView getRedView() {
        return mRedView;
    }
}
