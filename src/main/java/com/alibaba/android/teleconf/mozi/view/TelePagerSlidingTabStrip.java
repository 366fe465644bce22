/*
 * The tab strip of the meeting's panels (for example beauty / filter / virtual background). It is
 * the common PagerSlidingTabStrip with the meeting's dark-theme defaults: white tab titles, a white
 * indicator and no underline; callers may still recolour the titles with setTextColor.
 */
package com.alibaba.android.teleconf.mozi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;

public class TelePagerSlidingTabStrip extends PagerSlidingTabStrip {

    public TelePagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public TelePagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setIndicatorColor(Color.WHITE);
        setUnderlineColor(Color.TRANSPARENT);
    }
}
