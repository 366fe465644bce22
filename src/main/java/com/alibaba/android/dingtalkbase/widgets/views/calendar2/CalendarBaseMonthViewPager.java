/*
 * Pages through month calendars (CalendarMonthView), one page per month around the month it is
 * started on (init), keeping the selected day across pages. refresh rebinds the month on screen
 * or every page built so far. Subclasses hear each month as its page is built (onMonthPageBuilt).
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

import taurus.CalendarBean;
import taurus.ICalendarDayViewAdapter;

public class CalendarBaseMonthViewPager extends ViewPager {
    /** Months reachable before and after the start month. */
    private static final int MONTHS_AROUND = 600;

    public enum REFRESH_MODE {
        CURRENT_PAGE,
        ALL_PAGES
    }

    private ICalendarDayViewAdapter dayViewAdapter;
    private CalendarMonthView.OnItemSelectListener selectListener;
    private CalendarMonthView.OnItemClickListener clickListener;
    private CalendarBean startMonth;
    private CalendarBean selected;

    public CalendarBaseMonthViewPager(Context context) {
        this(context, null);
    }

    public CalendarBaseMonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setICalendarDayViewAdapter(ICalendarDayViewAdapter adapter) {
        this.dayViewAdapter = adapter;
    }

    public void setOnItemSelectListener(CalendarMonthView.OnItemSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnItemClickListener(CalendarMonthView.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /** Shows the month of the given day, with that day selected. */
    public void init(CalendarBean day) {
        selected = day;
        startMonth = day;
        setAdapter(new MonthAdapter());
        setCurrentItem(MONTHS_AROUND, false);
    }

    public void refresh(REFRESH_MODE mode) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof CalendarMonthView)) {
                continue;
            }
            CalendarMonthView monthView = (CalendarMonthView) child;
            if (mode == REFRESH_MODE.ALL_PAGES || sameMonth(monthAt(getCurrentItem()), monthView.getMonth())) {
                monthView.setSelected(selected);
                monthView.refresh();
            }
        }
    }

    /** Called with the month of each page as it is built. */
    protected void onMonthPageBuilt(CalendarBean month) {
    }

    private CalendarBean monthAt(int position) {
        Calendar calendar = startMonth.getCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, position - MONTHS_AROUND);
        return CalendarBean.fromCalendar(calendar);
    }

    private static boolean sameMonth(CalendarBean a, CalendarBean b) {
        return a != null && b != null && a.year == b.year && a.month == b.month;
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return MONTHS_AROUND * 2 + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CalendarBean month = monthAt(position);
            CalendarMonthView monthView = new CalendarMonthView(getContext(), month);
            monthView.setDayViewAdapter(dayViewAdapter);
            monthView.setSelected(selected);
            monthView.setOnItemSelectListener(day -> {
                selected = day;
                if (selectListener != null) {
                    selectListener.onItemSelect(day);
                }
            });
            monthView.setOnItemClickListener(clickListener);
            monthView.refresh();
            container.addView(monthView);
            onMonthPageBuilt(month);
            return monthView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
