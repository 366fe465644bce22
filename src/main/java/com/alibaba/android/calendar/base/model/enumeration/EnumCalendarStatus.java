/*
 * The status of a calendar event as the calendar service stores it in CalendarModel.status.
 */
package com.alibaba.android.calendar.base.model.enumeration;

public enum EnumCalendarStatus {
    NORMAL(0),
    MEETING_CANCELED(1);

    private final int value;

    EnumCalendarStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
