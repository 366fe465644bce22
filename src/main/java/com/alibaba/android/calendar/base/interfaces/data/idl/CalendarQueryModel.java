/*
 * A query for one calendar event (CalendarInterface.queryCalendar).
 */
package com.alibaba.android.calendar.base.interfaces.data.idl;

import java.io.Serializable;

public class CalendarQueryModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
