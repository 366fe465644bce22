/*
 * Turns epoch-millisecond timestamps and durations into display strings. Fixed patterns go through
 * SimpleDateFormat. The locale-aware labels read the first locale of the application's resource
 * configuration and choose DateUtils.formatDateTime flags per language, with separate handling for
 * English, Chinese and all other languages. The clock and minute formatters share one lazily
 * created StringBuilder and the Formatter that writes into it, so each of those calls clears the
 * buffer before formatting and returns its contents as a new string. Most methods return an empty
 * string for null or non-positive timestamps.
 */
package taurus

import android.content.res.Configuration
import android.os.Build
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone

class TimeFormatUtils {
    companion object {
        /**
         * This shared pattern has a fixed layout for four-digit years: the year sits at indexes 0
         * to 3, month and day at 5 to 9, and the time starts at index 11. formatTimeRange slices
         * the text by those positions.
         */
        private val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm")

        /**
         * Created on first use and then reused by every later formatClock and
         * formatDurationMinutes call; both methods clear it before writing.
         */
        private val stringBuilderHolder = lazy { StringBuilder() }
        private val stringBuilder: StringBuilder
            get() = stringBuilderHolder.value
        /**
         * Writes into the shared builder, so toString returns the whole buffer. The locale is the
         * default at first use and is never read again, because the lazy value is computed only
         * once.
         */
        private val formatterHolder = lazy { Formatter(stringBuilder, Locale.getDefault()) }
        private val formatter: Formatter
            get() = formatterHolder.value

        @JvmStatic
        fun getGmtOffset(): String {
            val tz = TimeZone.getDefault()
            // rawOffset is the standard offset without daylight saving, and integer division drops
            // the minutes. An offset of +5:30 (19,800,000 ms) gives 5, printed as GMT+5. For -3
            // hours the minus sign comes from the number itself, giving GMT-3.
            val hour = tz.rawOffset / (60 * 60 * 1000)
            return if (hour >= 0) {
                "GMT+$hour"
            } else {
                "GMT$hour"
            }
        }

        @JvmStatic
        fun formatTimeOfCalendar(time: Calendar): String {
            // A new formatter is built on each call, using the default time zone and locale; it
            // shows only hour and minute in 24-hour form.
            val formatter = SimpleDateFormat("HH:mm")
            return formatter.format(time.time)
        }

        @JvmStatic
        fun formatTimeOfDay(time: Long?): String {
            // Null yields an empty string; zero and negative values are still formatted.
            if (time == null) {
                return ""
            }
            val formatter = SimpleDateFormat("HH:mm")
            return formatter.format(Date(time))
        }

        @JvmStatic
        fun formatTimeRange(startTime: Long?, endTime: Long?): String {
            val sTime = startTime ?: 0L
            val eTime = endTime ?: 0L

            // If either bound is missing or non-positive, the result is an empty string.
            if (sTime <= 0 || eTime <= 0) {
                return ""
            }

            val timeBuilder = StringBuilder()
            val startDateFormat = dateFormat.format(Date(sTime))
            val endDateFormat = dateFormat.format(Date(eTime))

            // The year is left off the start only when it matches the current year as reported by
            // ActivityUtils.
            val curDateFormat = dateFormat.format(Date(ActivityUtils.getCurrentTimeMillis()))
            val curYear = curDateFormat.substring(0, 4)
            val startYear = startDateFormat.substring(0, 4)

            if (curYear == startYear) {
                // substring(5) keeps MM.dd HH:mm.
                timeBuilder.append(startDateFormat.substring(5)).append(" - ")
            } else {
                timeBuilder.append(startDateFormat).append(" - ")
            }

            var myEndDateFormat = endDateFormat
            val endYear = endDateFormat.substring(0, 4)
            // The end part is shortened relative to the start, not to today. Same year and same
            // MM.dd leaves only HH:mm; same year alone leaves MM.dd HH:mm; a different year keeps
            // the full string. For example, both times on one day of the current year give MM.dd
            // HH:mm, the separator plus an extra space, then HH:mm.
            if (endYear == startDateFormat.substring(0, 4)) {
                if (endDateFormat.substring(5, 10) == startDateFormat.substring(5, 10)) {
                    myEndDateFormat = endDateFormat.substring(11)
                } else {
                    myEndDateFormat = endDateFormat.substring(5)
                }
            }

            // The separator already ends with a space, so two spaces come before the end part.
            return timeBuilder.append(" ").append(myEndDateFormat).toString()
        }

        @JvmStatic
        fun formatDateRangeLabel(startTime: Long?, endTime: Long?): String {
            val sTime = startTime ?: 0L
            val eTime = endTime ?: 0L

            if (sTime <= 0 || eTime <= 0) {
                return ""
            }

            val app = AppContextHolder.getInstance().getApplication()
            val cal = CalendarFactory.getCalendar()
            cal.timeInMillis = System.currentTimeMillis()
            // The current year comes from System.currentTimeMillis, and the year is added to the
            // start date only when it differs from now.
            val currentYear = cal.get(Calendar.YEAR)
            cal.timeInMillis = sTime
            val year = cal.get(Calendar.YEAR)
            val sb = StringBuilder()
            val flag = if (year != currentYear) {
                DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
            } else {
                DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE
            }
            val configuration: Configuration
            val locale: Locale
            // API 24 and later expose a locale list, and its first entry is taken. Older releases
            // use the deprecated single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration = app.resources.configuration
                locale = configuration.locales.get(0)
            } else {
                @Suppress("DEPRECATION")
                locale = app.resources.configuration.locale
            }
            // In English, date and time are formatted separately and joined with two spaces, with
            // the time in 24-hour form.
            if (locale.language == Locale.ENGLISH.language) {
                val dateFormat = DateUtils.formatDateTime(app, sTime, flag)
                val timeFormat = DateUtils.formatDateTime(app, sTime, DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_SHOW_TIME)
                sb.append(dateFormat).append("  ").append(timeFormat)
            } else {
                // Other languages get one combined date-time call. Every language except Chinese
                // (code zh, the language of Locale.CHINA) also switches to a numeric date.
                var dateTimeFlag = flag or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_24HOUR
                if (locale.language != Locale.CHINA.language) {
                    dateTimeFlag = dateTimeFlag or DateUtils.FORMAT_NUMERIC_DATE
                }
                sb.append(DateUtils.formatDateTime(app, sTime, dateTimeFlag))
            }

            sb.append(" - ")

            // The end shows only the 24-hour time for English and Chinese, and a numeric date plus
            // time for other languages, so it never spells out a month name.
            if (locale.language != Locale.CHINA.language && locale.language != Locale.ENGLISH.language) {
                sb.append(DateUtils.formatDateTime(app, eTime, DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_SHOW_TIME))
            } else {
                sb.append(DateUtils.formatDateTime(app, eTime, DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_SHOW_TIME))
            }

            return sb.toString()
        }

        @JvmStatic
        fun formatDateLabel(time: Long?): String {
            // Unlike the range formatters, this check lets zero through; only null and negative
            // values return empty.
            if (time == null || time < 0) {
                return ""
            }

            val context = AppContextHolder.getInstance().getApplication()
            val currentTime = System.currentTimeMillis()
            val cal = CalendarFactory.getCalendar()
            cal.timeInMillis = currentTime
            val currentYear = cal.get(Calendar.YEAR)
            val currentMonth = cal.get(Calendar.MONTH)
            // Year plus DAY_OF_YEAR identify a day; the month is compared as well.
            val currentDay = cal.get(Calendar.DAY_OF_YEAR)

            cal.timeInMillis = time
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH)
            val day = cal.get(Calendar.DAY_OF_YEAR)

            val sb = StringBuilder()
            val configuration: Configuration
            val locale: Locale
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration = context.resources.configuration
                locale = configuration.locales.get(0)
            } else {
                @Suppress("DEPRECATION")
                locale = context.resources.configuration.locale
            }
            // In English the label is a today or tomorrow word followed by the short date; any
            // other day gets the short date with its weekday. Tomorrow means a day of year one
            // higher within the same year, so the first day of a new year is never labelled
            // tomorrow.
            if (locale.language == Locale.ENGLISH.language) {
                if (day == currentDay && currentMonth == month && currentYear == year) {
                    sb.append(StringResolver.getString(AppResources9.string.calendar_today)).append(", ")
                            .append(DateUtils.formatDateTime(context, time, DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE))
                } else if (1 == day - currentDay && currentYear == year) {
                    sb.append(StringResolver.getString(AppResources9.string.calendar_tomorrow)).append(", ")
                            .append(DateUtils.formatDateTime(context, time, DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE))
                } else {
                    sb.append(DateUtils.formatDateTime(context, time, DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY))
                }
            } else {
                // Other languages put the date first, with the year only when it differs from now,
                // then a space and a day word.
                if (currentYear != year) {
                    sb.append(DateFormatHelper.formatDateWithYear(time))
                } else {
                    sb.append(DateFormatHelper.formatDateWithoutYear(time))
                }

                sb.append(" ")

                if (day == currentDay && currentMonth == month && currentYear == year) {
                    sb.append(StringResolver.getString(AppResources9.string.calendar_today))
                } else if (1 == day - currentDay && currentYear == year) {
                    sb.append(StringResolver.getString(AppResources9.string.calendar_tomorrow))
                } else {
                    sb.append(DateFormatHelper.formatDay(time))
                }
            }

            return sb.toString()
        }

        @JvmStatic
        fun formatDateTime3(time: Long?): String {
            if (time == null || time <= 0) {
                return ""
            }
            val context = AppContextHolder.getInstance().getApplication()
            val configuration: Configuration
            val locale: Locale
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration = context.resources.configuration
                locale = configuration.locales.get(0)
            } else {
                @Suppress("DEPRECATION")
                locale = context.resources.configuration.locale
            }
            // Non-English locales get one call with date, year and 24-hour time. English joins the
            // year-bearing date and the 24-hour time with two spaces, the same way
            // formatDateRangeLabel does.
            return if (locale.language != Locale.ENGLISH.language) {
                DateUtils.formatDateTime(context, time,
                        DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME)
            } else {
                DateUtils.formatDateTime(context, time,
                        DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR) + "  " + DateUtils.formatDateTime(context, time, DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_SHOW_TIME)
            }
        }

        @JvmStatic
        fun minutesSince(time: Long): Long {
            // A time in the future makes this duration negative.
            val duration = ActivityUtils.getCurrentTimeMillis() - time
            val ONE_MINUTE = 60 * 1000L
            val mins = duration / ONE_MINUTE
            val secs = duration % ONE_MINUTE
            // Any leftover part of a minute rounds up: 61,000 ms gives 1 minute with 1,000 ms left
            // over, so 2. For a negative duration the remainder is zero or negative, so the result
            // is truncated toward zero: -61,000 ms gives -1.
            return if (secs > 0) (mins + 1) else mins
        }

        @JvmStatic
        fun formatDuration(duration: Long): String {
            // Milliseconds are truncated to whole seconds before formatting.
            return formatClock(duration / 1000)
        }

        @JvmStatic
        fun formatClock(duration: Long): String {
            // H:MM:SS, or MM:SS below one hour
            val sec = duration % 60
            // For example, 3,725 seconds gives hour 1, min 2 and sec 5, printed as 1:02:05, while
            // 125 seconds gives 02:05. Hours are not capped at 24.
            val min = duration / 60 % 60
            val hour = duration / 3600

            // The buffer is cleared first because toString returns everything the Formatter has
            // written, and earlier results would otherwise appear in this one.
            stringBuilder.setLength(0)
            return if (hour > 0) {
                formatter.format("%d:%02d:%02d", hour, min, sec).toString()
            } else {
                formatter.format("%02d:%02d", min, sec).toString()
            }
        }

        @JvmStatic
        fun formatDurationMinutes(duration: Long): String {
            // Input is in seconds. An input of 150 gives min 2, and min is formatted; anything
            // under 60 formats the raw seconds instead.
            val min = duration / 60

            stringBuilder.setLength(0)
            return if (min > 0) {
                // The resource text is appended to the format pattern itself, so Formatter parses
                // it as part of the pattern.
                formatter.format("%d" + getString3(AppResources9.string.duration_hour), min).toString()
            } else {
                formatter.format("%d" + getString3(AppResources9.string.duration_minute), duration).toString()
            }
        }
    }
}
