/*
 * Which events a calendar view asks the calendar module for (CalendarInterface
 * loadCalendarViewEvent).
 */
package taurus;

import java.io.Serializable;

public class CalendarViewEventQuery implements Serializable {
    private static final long serialVersionUID = 1L;
}
