/*
 * The user's answer to a calendar invitation, handed to the calendar module (CalendarInterface
 * responseCalendar).
 */
package taurus;

import java.io.Serializable;

public class CalendarResponseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
