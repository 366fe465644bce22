/*
 * A new calendar set to now, in the device's time zone and locale, for date formatting and
 * date pickers.
 */
package taurus;

import java.util.Calendar;

public final class CalendarFactory {
    private CalendarFactory() {
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar create() {
        return Calendar.getInstance();
    }
}
