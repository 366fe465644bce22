/*
 * The month calendar of the date picker for apps: month pages that page vertically (touches are
 * turned so that a vertical swipe pages, to go with VerticalPageTransformer), and a
 * PageChangePreLoader asked to load the data of each month as its page is built.
 */
package com.alibaba.lightapp.runtime.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarBaseMonthViewPager;

import taurus.CalendarBean;

public class CalendarWidgetMonthViewPager extends CalendarBaseMonthViewPager {

    public interface PageChangePreLoader {
        void onPageChangePreLoad(CalendarBean calendarBean);
    }

    private PageChangePreLoader preLoader;

    public CalendarWidgetMonthViewPager(Context context) {
        this(context, null);
    }

    public CalendarWidgetMonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setPageChangePreLoader(PageChangePreLoader preLoader) {
        this.preLoader = preLoader;
    }

    @Override
    protected void onMonthPageBuilt(CalendarBean month) {
        if (preLoader != null) {
            preLoader.onPageChangePreLoad(month);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /** Turns a vertical move into the horizontal one the pager understands. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        }
        return ev;
    }
}
