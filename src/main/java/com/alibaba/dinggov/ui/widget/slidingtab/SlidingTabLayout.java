/*
 * The tab row of the global search page's result pager (search_complex_search_view): the app's
 * pager tab strip under the name that page's layout uses.
 */
package com.alibaba.dinggov.ui.widget.slidingtab;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;

public class SlidingTabLayout extends PagerSlidingTabStrip {

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
