/*
 * A ListView that grows with its items up to a maximum height (in pixels) and scrolls beyond it.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewHasMaxHeight extends ListView {

    private int mListViewMaxHeight;

    public ListViewHasMaxHeight(Context context) {
        super(context);
    }

    public ListViewHasMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListViewMaxHeight(int maxHeight) {
        mListViewMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mListViewMaxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mListViewMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
