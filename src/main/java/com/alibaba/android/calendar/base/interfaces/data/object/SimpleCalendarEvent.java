/*
 * A calendar event in the short form a calendar view lists (CalendarInterface.loadCalendarViewEvent).
 */
package com.alibaba.android.calendar.base.interfaces.data.object;

import java.io.Serializable;

public class SimpleCalendarEvent implements Serializable {
    private static final long serialVersionUID = 1L;
}
