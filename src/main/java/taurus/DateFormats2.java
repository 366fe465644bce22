/*
 * Hands out SimpleDateFormat objects for six fixed patterns, four literal and two read from string
 * resources, each built in the locale LocaleUtils reports at call time.
 */
package taurus;

import java.text.SimpleDateFormat;

public class DateFormats2 {
    private static final String monthDayPattern = "MM-dd";
    private static final String timePattern = "HH:mm";
    private static final String datePattern = "yyyy-MM-dd";
    private static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Both localized patterns are read when the class first loads, so AppContext2 must already
     * hold a context before any member here is touched.
     */
    private static final String monthDayChinesePattern = AppContext2.getContext().getString(R.string.todo_date_formatter_month_day_chinese);
    private static final String monthDayChineseTimePattern = AppContext2.getContext().getString(R.string.todo_date_formatter_month_day_chinese_time);

    /**
     * Every getter builds a new instance, so callers never share a SimpleDateFormat, which is not
     * thread-safe, and each call picks up the current locale.
     */
    public static SimpleDateFormat getDateTimeFormat() {
        return new SimpleDateFormat(dateTimePattern, LocaleUtils.getCurrentLocale());
    }

    public static SimpleDateFormat getMonthDayChineseFormat() {
        return new SimpleDateFormat(monthDayChinesePattern, LocaleUtils.getCurrentLocale());
    }

    public static SimpleDateFormat getMonthDayTimeFormat() {
        return new SimpleDateFormat(monthDayChineseTimePattern, LocaleUtils.getCurrentLocale());
    }

    public static SimpleDateFormat getMonthDayFormat() {
        return new SimpleDateFormat(monthDayPattern, LocaleUtils.getCurrentLocale());
    }

    public static SimpleDateFormat getTimeFormat() {
        return new SimpleDateFormat(timePattern, LocaleUtils.getCurrentLocale());
    }

    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat(datePattern, LocaleUtils.getCurrentLocale());
    }
}
