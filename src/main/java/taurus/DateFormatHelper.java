/*
 * Formats millisecond timestamps in the device time zone with a given pattern or fixed ones:
 * month-day for a date of the current year (formatTime), the clock time (formatDate), full dates
 * with the year, compact and ISO dates, date-times, elapsed durations (formatDuration), and tells
 * whether two timestamps fall on the same day.
 */
package taurus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatHelper {
    public static final String TAG = "DateFormatHelper";

    private DateFormatHelper() {
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String format(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** The time with the given pattern; a pattern that is not a date pattern is a ParseException. */
    public static String format(long time, String pattern) throws ParseException {
        try {
            return format(pattern, time);
        } catch (IllegalArgumentException e) {
            throw new ParseException(pattern, 0);
        }
    }

    public static String formatTime(long time) {
        return format("MM-dd", time);
    }

    /** The month-day date, followed by the clock time when withClock is set. */
    public static String formatTime(long time, boolean withClock) {
        return withClock ? format("MM-dd HH:mm", time) : formatTime(time);
    }

    /** The month-day date, with the year in front when withYear is set and the clock time after when withClock is. */
    public static String formatTime(long time, boolean withYear, boolean withClock) {
        return withYear ? format(withClock ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", time) : formatTime(time, withClock);
    }

    public static String formatDate(long time) {
        return format("HH:mm", time);
    }

    public static String formatShortTime(long time) {
        return format("HH:mm", time);
    }

    public static String formatMonthDay(long time) {
        return format("MM-dd", time);
    }

    public static String formatDateWithoutYear(long time) {
        return format("MM-dd", time);
    }

    /** The day of the week, e.g. "Monday", shown after a date that is neither today nor tomorrow. */
    public static String formatDayLabel(long time) {
        return format("EEEE", time);
    }

    public static String formatFullDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatShortDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatIsoDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatDateWithYear(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatCompactDate(long time) {
        return format("yyyyMMdd", time);
    }

    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String formatExtendedDate(long time) {
        return format("yyyy-MM-dd EEEE", time);
    }

    public static String formatDay(long time) {
        return format("EEEE", time);
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * An elapsed time in seconds as m:ss ("1:05"); with showHours, an hour or more is shown as
     * h:mm:ss ("1:01:05").
     */
    public static String formatDuration(int seconds, boolean showHours) {
        int total = Math.max(0, seconds);
        int hours = total / 3600;
        int minutes = showHours ? (total % 3600) / 60 : total / 60;
        int secs = total % 60;
        if (showHours && hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }
}
