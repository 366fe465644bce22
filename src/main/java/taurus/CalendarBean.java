/*
 * One day of the month calendars: year, month (1-12) and day of month, made from a Calendar and
 * turned back into one (at the start of that day).
 */
package taurus;

import java.util.Calendar;

public class CalendarBean {
    public int year;
    public int month;
    public int day;

    public static CalendarBean fromCalendar(Calendar calendar) {
        CalendarBean bean = new CalendarBean();
        bean.year = calendar.get(Calendar.YEAR);
        bean.month = calendar.get(Calendar.MONTH) + 1;
        bean.day = calendar.get(Calendar.DAY_OF_MONTH);
        return bean;
    }

    public Calendar getCalendar() {
        Calendar calendar = CalendarFactory.getCalendar();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
