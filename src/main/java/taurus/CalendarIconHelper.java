/*
 * Picks the calendar glyph (icon-font string) of the "schedule meeting" entry: the newer style or
 * the plain calendar.
 */
package taurus;

public final class CalendarIconHelper {

    private CalendarIconHelper() {
    }

    public static int getIconRes(boolean newStyle) {
        return newStyle ? R.string.icon_calendar_v2 : R.string.icon_calendar;
    }
}
