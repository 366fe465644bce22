/*
 * Day cells of the date picker's month calendar: the day number, with the title of the OA
 * calendar's entry for that day (or its event count) below it when the presenter's cache holds
 * one. Days outside the month are greyed, the selected day is highlighted, today is bold.
 * today may be null for the real current day.
 */
package com.alibaba.lightapp.runtime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.idl.model.OACalDailyItem;

import java.util.Calendar;
import java.util.Map;

import taurus.CalendarBean;
import taurus.ICalendarDayViewAdapter;

public class CalendarWidgetDayViewAdapter implements ICalendarDayViewAdapter {
    private static final int SELECTED_BACKGROUND = 0xFF3296FA;

    private final Context context;
    private final Map<Long, OACalDailyItem> dailyItems;
    private final CalendarBean today;

    public CalendarWidgetDayViewAdapter(Context context, Map<Long, OACalDailyItem> dailyItems, CalendarBean today) {
        this.context = context;
        this.dailyItems = dailyItems;
        this.today = today != null ? today : CalendarBean.fromCalendar(Calendar.getInstance());
    }

    @Override
    public View getDayView(ViewGroup parent, View convertView, CalendarBean day, boolean inMonth, boolean selected) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setLines(2);
        Calendar date = day.getCalendar();
        String text = String.valueOf(day.day);
        OACalDailyItem item = dailyItems == null ? null : dailyItems.get(date.getTimeInMillis());
        if (item != null) {
            if (!TextUtils.isEmpty(item.subTitle)) {
                text += "\n" + item.subTitle;
            } else if (item.subEventCount != null && item.subEventCount > 0) {
                text += "\n" + item.subEventCount;
            }
        }
        cell.setText(text);
        cell.setContentDescription(android.text.format.DateUtils.formatDateTime(context, date.getTimeInMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_YEAR));
        boolean isToday = day.year == today.year && day.month == today.month && day.day == today.day;
        cell.setTypeface(isToday ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        cell.setBackgroundColor(selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
        cell.setTextColor(selected ? Color.WHITE : inMonth ? Color.BLACK : Color.LTGRAY);
        return cell;
    }
}
