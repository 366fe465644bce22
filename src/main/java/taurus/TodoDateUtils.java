/*
 * Date pieces of the to-do time texts: the day of a date (to tell one-day ranges apart), whether two
 * dates fall in the same year, the short weekday name in English or Chinese, and a date with its
 * time appended to a text (month and day only within the same year).
 */
package taurus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TodoDateUtils {

    public static String formatDay(Date date) {
        return DateFormats2.getDateFormat().format(date);
    }

    public static boolean isSameYear(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }

    public static String getWeekDay(Date date, boolean isEn) {
        return new SimpleDateFormat("EEE", isEn ? Locale.ENGLISH : Locale.CHINESE).format(date);
    }

    public static void appendDate(Date date, StringBuilder text, boolean sameYear) {
        if (sameYear) {
            text.append(DateFormats2.getMonthDayTimeFormat().format(date));
        } else {
            text.append(DateFormats2.getDateFormat().format(date))
                    .append(" ")
                    .append(DateFormats2.getTimeFormat().format(date));
        }
    }
}
