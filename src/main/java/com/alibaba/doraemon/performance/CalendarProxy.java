/*
 * Hands out a Calendar set to now in the default time zone and locale.
 */
package com.alibaba.doraemon.performance;

import java.util.Calendar;

public final class CalendarProxy {

    private CalendarProxy() {
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }
}
