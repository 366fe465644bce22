/*
 * A ViewPager whose pages can be kept from changing by a swipe: with setScanScroll(false) it takes
 * no drags and only setCurrentItem moves it (the teleconf pager's setCanScroll, under the name the
 * call screen uses).
 */
package com.jalrovik.uisdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.teleconf.widget.TeleCustomViewPager;

public class ViewPagerNoSlide extends TeleCustomViewPager {

    public ViewPagerNoSlide(Context context) {
        super(context);
    }

    public ViewPagerNoSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        setCanScroll(scanScroll);
    }
}
