/*
 * Converts millisecond timestamps and second or millisecond durations into display strings. The
 * date methods read fields from a Calendar obtained from CalendarFactory, or hand the timestamp to
 * DateFormatHelper. Labels such as today, yesterday, morning, afternoon and duration units come
 * from the application's string resources through AppContextHolder. Most timestamp methods return
 * the literal "Invalid" for negative input instead of formatting it. getTimeRangeText builds on
 * getRelativeDayLabel and getDateLabel. No method keeps state between calls.
 */
package taurus;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.Calendar;

public class DateTextFormatter {

    /**
     * Reads year, month and day for the current clock time first, then reuses the same Calendar
     * for the target time. The today label needs all three fields to match. The yesterday label
     * needs the same year and month and a day exactly one lower, so the last day of the previous
     * month, when viewed on the 1st, falls through to formatTime. Future days also fall through to
     * formatTime.
     */
    public static String getRelativeDayLabel(long time) {
        if (time < 0) {
            return "Invalid";
        }
        long todayTime = System.currentTimeMillis();
        Calendar calendar = CalendarFactory.getCalendar();
        calendar.setTimeInMillis(todayTime);
        int todayYear = calendar.get(Calendar.YEAR);
        int todayMonth = calendar.get(Calendar.MONTH) + 1;
        int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(time);
        int targetYear = calendar.get(Calendar.YEAR);
        int targetMonth = calendar.get(Calendar.MONTH) + 1;
        int targetDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (todayYear == targetYear && targetMonth == todayMonth) {
            if (targetDay == todayDay) {
                return AppContextHolder.getInstance().getContext().getResources().getString(StringResources.o.calendar_today);
            }
            if (todayDay - targetDay == 1) {
                return AppContextHolder.getInstance().getContext().getResources().getString(StringResources.o.calendar_yesterday);
            }
        }
        return DateFormatHelper.formatTime(time);
    }

    /**
     * Compares calendar days the same way as getRelativeDayLabel. When neither today nor yesterday
     * matches, the choice depends only on the year. A target in another year goes to
     * formatDateTime, and a target in the current year goes to formatTime.
     */
    public static String getRelativeDayOrDateLabel(long time) {
        if (time < 0) {
            return "Invalid";
        }
        long todayTime = System.currentTimeMillis();
        Calendar calendar = CalendarFactory.getCalendar();
        calendar.setTimeInMillis(todayTime);
        int todayYear = calendar.get(Calendar.YEAR);
        int todayMonth = calendar.get(Calendar.MONTH) + 1;
        int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(time);
        int targetYear = calendar.get(Calendar.YEAR);
        int targetMonth = calendar.get(Calendar.MONTH) + 1;
        int targetDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (todayYear == targetYear && targetMonth == todayMonth) {
            if (targetDay == todayDay) {
                return AppContextHolder.getInstance().getContext().getResources().getString(StringResources.o.calendar_today);
            }
            if (todayDay - targetDay == 1) {
                return AppContextHolder.getInstance().getContext().getResources().getString(StringResources.o.calendar_yesterday);
            }
        }
        if (todayYear != targetYear) {
            return DateFormatHelper.formatDateTime(time);
        }
        return DateFormatHelper.formatTime(time);
    }

    public static String getFullDateLabel(long time) {
        if (time < 0) {
            return "Invalid";
        }
        return DateFormatHelper.formatFullDate(time);
    }

    public static String getCompactDateLabel(long time) {
        if (time < 0) {
            return "Invalid";
        }
        return DateFormatHelper.formatCompactDate(time);
    }

    /**
     * Builds the clock part by hand and places it into the localized am/pm pattern, together with
     * the morning or afternoon label.
     */
    public static String getAmPmTime(long time) {
        if (time < 0) {
            return "Invalid";
        }
        Calendar calendar = CalendarFactory.getCalendar();
        calendar.setTimeInMillis(time);
        String amPm = "";
        // AM_PM is 0 before noon, so only midnight to 11:59 uses the morning label.
        if (calendar.get(Calendar.AM_PM) == 0) {
            amPm = AppContextHolder.getInstance().getContext().getResources().getString(StringResources.o.calendar_morning);
        } else {
            amPm = AppContextHolder.getInstance().getContext().getResources().getString(StringResources.o.calendar_afternoon);
        }
        // HOUR runs 0 to 11, not 1 to 12, so 14:05 gives the afternoon label with "02:05", and
        // noon gives "00:00".
        int hour = calendar.get(Calendar.HOUR);
        String hourStr = "";
        if (hour >= 10) {
            hourStr = hour + "";
        } else {
            hourStr = "0" + hour;
        }
        String minuteStr = "";
        int minute = calendar.get(Calendar.MINUTE);
        if (minute >= 10) {
            minuteStr = minute + "";
        } else {
            minuteStr = "0" + minute;
        }
        String ampmhhss = hourStr + ":" + minuteStr;
        return String.format(AppContextHolder.getInstance().getContext().getString(StringResources.o.date_format_am_pm_hh_mm), amPm,
                ampmhhss);
    }

    public static String getDateLabel(long time) {
        if (time < 0) {
            return "Invalid";
        }
        return DateFormatHelper.formatDate(time);
    }

    /**
     * Produces a 24-hour HH:mm:ss string with each field zero-padded to two digits, so 9:05:07
     * becomes "09:05:07". Unlike most methods here, it has no guard for negative input.
     */
    public static String getClockWithSeconds(long time) {
        Calendar calendar = CalendarFactory.getCalendar();
        calendar.setTimeInMillis(time);
        String hourStr = "";
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 10) {
            hourStr = hour + "";
        } else {
            hourStr = "0" + hour;
        }
        String minuteStr = "";
        int m = calendar.get(Calendar.MINUTE);
        if (m >= 10) {
            minuteStr = m + "";
        } else {
            minuteStr = "0" + m;
        }
        String secondStr = "";
        int s = calendar.get(Calendar.SECOND);
        if (s >= 10) {
            secondStr = s + "";
        } else {
            secondStr = "0" + s;
        }
        return String.format("%s:%s:%s", hourStr, minuteStr, secondStr);
    }

    /**
     * Asks the platform DateUtils for a numeric date with the year and an abbreviated weekday. If
     * that call throws, the error is logged and formatIsoDate is used instead.
     */
    public static String getFormattedDateTime(long time) {
        try {
            return DateUtils.formatDateTime(AppContextHolder.getInstance().getContext(), time, DateUtils.FORMAT_SHOW_WEEKDAY
                    | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY
                    | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NUMERIC_DATE);
        } catch (Exception e) {
            Logger2.logError(DateFormatHelper.TAG, e);
        }
        return DateFormatHelper.formatIsoDate(time);
    }

    public static String getDateOnlyLabel(long time) {
        return DateFormatHelper.formatDate(time);
    }

    public static String getTimeOrFullDate(long time) {
        return DateFormatHelper.formatTime(time);
    }

    public static String getYearDateLabel(long time) {
        return DateFormatHelper.formatFullDate(time);
    }

    public static String getDateOnlyFallback(long time) {
        return DateFormatHelper.formatDate(time);
    }

    public static String getExtendedDateLabel(long time) {
        return DateFormatHelper.formatExtendedDate(time);
    }

    /**
     * Gives two parts joined by a space. The first part is formatFullDate for a target in another
     * year and formatTime for the current year, and the second part is always formatDate.
     */
    public static String getDateTimeLabel(long time) {
        if (time < 0) {
            return "Invalid";
        }
        DDStringBuilder dBuilder = DDStringBuilderProxy.getDDStringBuilder();
        Calendar calendar = CalendarFactory.getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        if (currentYear != calendar.get(Calendar.YEAR)) {
            dBuilder.append(DateFormatHelper.formatFullDate(time));
        } else {
            dBuilder.append(DateFormatHelper.formatTime(time));
        }
        dBuilder.append(" ");
        dBuilder.append(DateFormatHelper.formatDate(time));
        return dBuilder.toString();
    }

    /** The time as "year-MM-dd HH:mm:ss", as getIsoDateTime gives it (used in log lines). */
    public static String formatTime(long time) {
        return getIsoDateTime(time);
    }

    /**
     * Builds "year-MM-dd HH:mm:ss" with a 24-hour clock. Every field except the year is
     * zero-padded, so month index 2 with day 5 gives "-03-05".
     */
    public static String getIsoDateTime(long time) {
        Calendar calendar = CalendarFactory.getCalendar();
        calendar.setTimeInMillis(time);
        DDStringBuilder dBuilder = DDStringBuilderProxy.getDDStringBuilder();
        dBuilder.append(calendar.get(Calendar.YEAR));
        dBuilder.append("-");
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            dBuilder.append("0");
        }
        dBuilder.append(month);
        dBuilder.append("-");
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10) {
            dBuilder.append("0");
        }
        dBuilder.append(day);
        dBuilder.append(" ");
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            dBuilder.append("0");
        }
        dBuilder.append(hour);
        dBuilder.append(":");
        int minute = calendar.get(Calendar.MINUTE);
        if (minute < 10) {
            dBuilder.append("0");
        }
        dBuilder.append(minute);
        dBuilder.append(":");
        int second = calendar.get(Calendar.SECOND);
        if (second < 10) {
            dBuilder.append("0");
        }
        dBuilder.append(second);
        return dBuilder.toString();
    }

    /**
     * Takes a duration in seconds. Below 60 it gives "00:ss". From 60 up to and including 3600 it
     * gives "mm:ss", so exactly 3600 gives "60:00". Above that it gives "h:mm:ss" with an unpadded
     * hour, so 3725 gives 62 minutes, then hour 1, remaining minute 2, second 5, which is
     * "1:02:05".
     */
    public static String getDurationClock(int duration) {
        DDStringBuilder sBuilder = new DDStringBuilder("");
        if (duration < 60) {
            sBuilder.append("00:");
            sBuilder.append(String.format("%02d", duration));
        } else if (duration <= 3600) {
            int minute = duration / 60;
            sBuilder.append(String.format("%02d", minute)).append(":");
            int second = duration - minute * 60;
            sBuilder.append(String.format("%02d", second));
        } else {
            int minute = duration / 60;
            int hour = minute / 60;
            sBuilder.append(hour).append(":");
            int remainMinute = minute - hour * 60;
            sBuilder.append(String.format("%02d", remainMinute)).append(":");
            int second = duration - minute * 60;
            sBuilder.append(String.format("%02d", second));
        }
        return sBuilder.toString();
    }

    /**
     * Takes seconds and appends the localized unit after each number. Zero or negative input gives
     * "0" plus the seconds unit. 75 gives 1 minute and "15" seconds. 3725 gives 1 hour, "02"
     * minutes and "05" seconds. Minutes and seconds are padded to two digits only after a larger
     * unit.
     */
    public static String getDurationText(long duration) {
        DDStringBuilder timeStr = new DDStringBuilder("");
        String timeU = AppContextHolder.getInstance().getContext().getString(StringResources.o.duration_hour);
        String timeM = AppContextHolder.getInstance().getContext().getString(StringResources.o.duration_minute);
        String timeS = AppContextHolder.getInstance().getContext().getString(StringResources.o.duration_second);
        if (duration <= 0) {
            timeStr.append("0").append(timeS);
        } else if (duration > 0 && duration < 60) {
            timeStr.append(duration).append(timeS);
        } else if (duration >= 60 && duration < 3600) {
            long m = duration / 60;
            long s = duration % 60;
            timeStr.append(m).append(timeM);
            timeStr.append(String.format("%02d", s)).append(timeS);
        } else if (duration >= 3600) {
            long h = duration / 3600;
            long m = (duration % 3600) / 60;
            long s = (duration % 3600) % 60;
            timeStr.append(h).append(timeU);
            timeStr.append(String.format("%02d", m)).append(timeM);
            timeStr.append(String.format("%02d", s)).append(timeS);
        }
        return timeStr.toString();
    }

    public static String getTimeRangeText(long startTime, long endTime, boolean isDisplayDate) {
        // Returns null, not "Invalid", when either time is negative or the start is after the end.
        if (startTime < 0 || endTime < 0 || startTime > endTime) {
            return null;
        }
        String dayString = getRelativeDayLabel(startTime);
        String startTimeString = getDateLabel(startTime);
        String endTimeString = null;
        // When the times are equal, no end label is produced and only the start is shown.
        if (endTime > startTime) {
            long span = endTime - startTime;
            // A span shorter than one minute is stretched so the end label is taken from exactly
            // one minute after the start.
            if (span < 60 * 1000) {
                endTime = startTime + 60 * 1000;
            }
            endTimeString = getDateLabel(endTime);
        }
        DDStringBuilder t = new DDStringBuilder("");
        // The relative day label comes from the start time only, and it is prefixed only when the
        // caller asks for it.
        if (isDisplayDate) {
            t.append(dayString);
            t.append(" ");
        }
        t.append(startTimeString);
        if (!TextUtils.isEmpty(endTimeString)) {
            t.append("-");
            t.append(endTimeString);
        }
        return t.toString();
    }

    /**
     * Takes the current year from ActivityUtils.getCurrentMillis, not System.currentTimeMillis.
     * When both ends fall in the current year, a same-day range shows month-day followed by the
     * short end time, and any other range shows month-day on both sides. If either end is in
     * another year, both sides use formatShortDate.
     */
    public static String getDateRangeText(long startTime, long endTime) {
        Calendar calendar = CalendarFactory.getCalendar();
        calendar.setTimeInMillis(startTime);
        int startYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(endTime);
        final int endYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(ActivityUtils.getCurrentMillis());
        final int currentYear = calendar.get(Calendar.YEAR);
        if (startYear == endYear && startYear == currentYear) {
            if (DateFormatHelper.isSameDay(startTime, endTime)) {
                return StringUtils2.join(new String[] { DateFormatHelper.formatMonthDay(startTime), " - ", DateFormatHelper.formatShortTime(endTime) });
            }
            return StringUtils2.join(new String[] { DateFormatHelper.formatMonthDay(startTime), " - ", DateFormatHelper.formatMonthDay(endTime) });
        } else {
            return StringUtils2.join(new String[] { DateFormatHelper.formatShortDate(startTime), " - ", DateFormatHelper.formatShortDate(endTime) });
        }
    }

    /**
     * Produces "year.MM.dd". The zero-based Calendar month is shifted by one, so month index 2 is
     * shown as "03".
     */
    public static String getDottedDate(long time) {
        if (time < 0) {
            return "Invalid";
        }
        Calendar calendar = CalendarFactory.getCalendar();
        calendar.setTimeInMillis(time);
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.format("%02d", calendar.get(Calendar.MONTH) + 1);
        String day = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
        StringBuilder builder = new StringBuilder();
        return builder.append(year).append(".").append(month).append(".").append(day).toString();
    }

    /**
     * 格式化视频时长
     */
    public static String getVideoDurationText(long duration) {
        // The input is in milliseconds. Integer division truncates it to whole seconds, so 999 ms
        // counts as zero and shows "0" plus the seconds unit.
        DDStringBuilder timeStr = new DDStringBuilder("");
        duration = duration / 1000;// 毫秒转换为秒
        String timeU = AppContextHolder.getInstance().getContext().getString(StringResources.o.duration_hour);
        String timeM = AppContextHolder.getInstance().getContext().getString(StringResources.o.dt_minute);
        String timeS = AppContextHolder.getInstance().getContext().getString(StringResources.o.duration_second);
        if (duration <= 0) {
            timeStr.append("0").append(timeS);
        } else if (duration > 0 && duration < 60) {
            timeStr.append(duration).append(timeS);
        } else if (duration >= 60 && duration < 3600) {
            long m = duration / 60;
            timeStr.append(m).append(timeM);
        } else {
            // At one hour or more, an exact multiple of 3600 seconds shows hours only, so 7200 s
            // gives "2" plus the hours unit. Any other value shows hours and padded minutes, with
            // seconds dropped, so 5430 s gives 1 hour "30" minutes.
            long t = duration % 3600;
            if (t == 0) {
                // 整点只显示小时
                long h = duration / 3600;
                timeStr.append(h).append(timeU);
            } else if (duration > 3600) {
                long h = duration / 3600;
                long m = (duration % 3600) / 60;
                timeStr.append(h).append(timeU);
                timeStr.append(String.format("%02d", m)).append(timeM);
            }
        }
        return timeStr.toString();
    }

}
