/*
 * Builds the cell of one day in a month calendar (CalendarMonthView): the day, whether it belongs
 * to the month shown (or pads the grid from the month before or after), and whether it is the
 * selected day. convertView is the cell built for this place before, or null.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

public interface ICalendarDayViewAdapter {
    View getDayView(ViewGroup parent, View convertView, CalendarBean day, boolean inMonth, boolean selected);
}
