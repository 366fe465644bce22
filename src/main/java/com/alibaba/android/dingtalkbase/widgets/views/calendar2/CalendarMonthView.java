/*
 * One month of a month calendar: six weeks of seven day cells (Sunday first), padded with days of
 * the months before and after. Cells come from an ICalendarDayViewAdapter. Tapping a day of the
 * month selects it: OnItemSelectListener hears the new day, OnItemClickListener the tap.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

import taurus.CalendarBean;
import taurus.ICalendarDayViewAdapter;

public class CalendarMonthView extends LinearLayout {
    private static final int WEEKS = 6;
    private static final int DAYS = 7;

    public interface OnItemSelectListener {
        void onItemSelect(CalendarBean calendarBean);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CalendarBean calendarBean);
    }

    private final CalendarBean month;
    private CalendarBean selected;
    private ICalendarDayViewAdapter dayViewAdapter;
    private OnItemSelectListener selectListener;
    private OnItemClickListener clickListener;

    public CalendarMonthView(Context context, CalendarBean month) {
        super(context);
        setOrientation(VERTICAL);
        this.month = month;
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public CalendarBean getMonth() {
        return month;
    }

    public void setDayViewAdapter(ICalendarDayViewAdapter dayViewAdapter) {
        this.dayViewAdapter = dayViewAdapter;
    }

    public void setSelected(CalendarBean selected) {
        this.selected = selected;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /** Builds or rebinds every day cell. */
    public void refresh() {
        if (dayViewAdapter == null) {
            return;
        }
        Calendar day = month.getCalendar();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = (LinearLayout) getChildAt(week);
            for (int d = 0; d < DAYS; d++) {
                final CalendarBean bean = CalendarBean.fromCalendar(day);
                final boolean inMonth = bean.year == month.year && bean.month == month.month;
                boolean isSelected = selected != null && selected.year == bean.year
                        && selected.month == bean.month && selected.day == bean.day;
                View old = row.getChildAt(d);
                View cell = dayViewAdapter.getDayView(row, old, bean, inMonth, isSelected);
                if (cell != old) {
                    if (old != null) {
                        row.removeViewAt(d);
                    }
                    row.addView(cell, d, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                }
                cell.setOnClickListener(inMonth ? v -> onDayTapped(v, bean) : null);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private void onDayTapped(View cell, CalendarBean bean) {
        selected = bean;
        refresh();
        if (selectListener != null) {
            selectListener.onItemSelect(bean);
        }
        if (clickListener != null) {
            clickListener.onItemClick(cell, bean);
        }
    }
}
