/*
 * A grid of conference members that shows all its rows at full height instead of scrolling, so
 * it can sit inside a scrolling page or list header.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class UnFoldGridView extends GridView {

    public UnFoldGridView(Context context) {
        super(context);
    }

    public UnFoldGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnFoldGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest height an AT_MOST spec can carry lets every row be measured.
        int unfolded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, unfolded);
    }
}
