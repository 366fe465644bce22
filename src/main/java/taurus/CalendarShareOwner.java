/*
 * The person whose shared calendar is being viewed, as the calendar module reports it
 * (CalendarInterface getCurrentCalendarShareOwner).
 */
package taurus;

import java.io.Serializable;

public class CalendarShareOwner implements Serializable {
    private static final long serialVersionUID = 1L;
}
