/*
 * Turns epoch-millisecond timestamps into localized display strings by comparing them with the
 * current time. Each public method picks a pattern, a label or a DateUtils flag set depending on
 * whether the time falls just now, today, yesterday, this month or another year. Patterns and
 * labels come from app string resources. Calendar helpers compute midnight boundaries in the
 * default locale, and the two flag constants at the end feed formatMessageTime.
 */
package taurus

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeFormatter {
    private val DAY_MILLIS = 86400000L
    private val HOUR_MILLIS = 3600000L
    private val MINUTE_MILLIS = 60000L

    /**
     * Checks today before yesterday. isToday has no upper bound, so a timestamp later than now
     * still uses the today pattern.
     */
    fun formatTimestamp(datatime: Long): String {
        val curDate = System.currentTimeMillis()
        return if (isToday(curDate, datatime)) {
            val format = SimpleDateFormat(AppGlobals.getApplication().getString(R.string.msg_time_today_format), Locale.getDefault())
            format.format(Date(datatime))
        } else if (isYesterday(curDate, datatime)) {
            val format = SimpleDateFormat(AppGlobals.getApplication().getString(R.string.msg_time_yesterday_format), Locale.getDefault())
            format.format(Date(datatime))
        } else {
            val format = SimpleDateFormat(AppGlobals.getApplication().getString(R.string.msg_time_full_format), Locale.getDefault())
            format.format(Date(datatime))
        }
    }

    /**
     * A different year gives a numeric date with the year. In the same month, the same day gives
     * the time only, one day earlier gives the yesterday label, and anything else gives an
     * abbreviated date without the year. The yesterday test compares day-of-month only within one
     * month, so a message from the 31st viewed on the 1st falls to the abbreviated date.
     */
    fun formatRecentTime(datatime: Long): String {
        val now = System.currentTimeMillis()
        val nowCal = Calendar.getInstance(Locale.getDefault())
        nowCal.timeInMillis = now
        val nowYear = nowCal.get(Calendar.YEAR)
        val nowMonth = nowCal.get(Calendar.MONTH)
        val nowDay = nowCal.get(Calendar.DAY_OF_MONTH)
        val sendCal = Calendar.getInstance(Locale.getDefault())
        sendCal.timeInMillis = datatime
        val sendYear = sendCal.get(Calendar.YEAR)
        val sendMonth = sendCal.get(Calendar.MONTH)
        val sendDay = sendCal.get(Calendar.DAY_OF_MONTH)
        return when {
            nowYear != sendYear -> formatTimeOnly(datatime)
            nowMonth == sendMonth -> when {
                sendDay == nowDay -> formatDate(datatime)
                nowDay - sendDay == 1 -> AppGlobals.getApplication().resources.getString(R.string.calendar_yesterday)
                else -> formatDateTime(datatime)
            }
            else -> formatDateTime(datatime)
        }
    }

    fun formatMessageTime(time: Long): String {
        val app = AppGlobals.getApplication()
        val oldTime = CalendarFactory.getCalendar().also { it.timeInMillis = time }
        val oldYear = oldTime[Calendar.YEAR]
        val oldMonth = oldTime[Calendar.MONTH] + 1
        val oldDay = oldTime[Calendar.DAY_OF_MONTH]
        val oldHour = oldTime[Calendar.HOUR_OF_DAY]
        val oldMinute = oldTime[Calendar.MINUTE]

        val nowTime = CalendarFactory.getCalendar().also { it.timeInMillis = ActivityUtils.currentTime() }
        val curYear = nowTime[Calendar.YEAR]
        val curMonth = nowTime[Calendar.MONTH] + 1
        val curDay = nowTime[Calendar.DAY_OF_MONTH]
        val curHour = nowTime[Calendar.HOUR_OF_DAY]
        val curMinute = nowTime[Calendar.MINUTE]

        // Today's entries show a 24-hour time; if DateUtils throws, a relative span string is used
        // instead.
        val filterDateString = try {
            DateUtils.formatDateTime(app, time, flag24Hour)
        } catch (e: Exception) {
            DateUtils.getRelativeTimeSpanString(app, time).toString()
        }

        return if (oldYear == curYear && oldMonth == curMonth && oldDay == curDay) {
            // Compares minutes since midnight. At 10:05, a message from 10:04 differs by 1, which
            // is under 2, so it shows "just now". One from 10:03 differs by 2, so it shows the
            // today label plus the time. A later time on the same day gives a negative difference
            // and also shows "just now".
            if ((curHour * 60 + curMinute) - (oldHour * 60 + oldMinute) < 2) {
                StringUtils2.join(app.getString(R.string.calendar_just_now))
            } else {
                StringUtils2.join(app.getString(R.string.calendar_today), filterDateString)
            }
        } else {
            try {
                // Other days use flagThreeDays: a numeric date with the year and a 24-hour time.
                DateUtils.formatDateTime(AppContextHolder.getInstance().getContext(), time, flagThreeDays)
            } catch (e: Exception) {
                e.printStackTrace()
                DateUtils.getRelativeTimeSpanString(AppContextHolder.getInstance().getContext(), time).toString()
            }
        }
    }

    private fun formatDate(datetime: Long) = DateUtils.formatDateTime(AppGlobals.getApplication(), datetime, DateUtils.FORMAT_SHOW_TIME)

    private fun formatDateTime(datatime: Long) = DateUtils.formatDateTime(AppGlobals.getApplication(), datatime, DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_DATE)

    private fun formatTimeOnly(datatime: Long) = DateUtils.formatDateTime(AppGlobals.getApplication(), datatime, DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NUMERIC_DATE)

    /**
     * True when datatime is strictly after today's midnight, taken from curDate with the hour,
     * minute, second and millisecond zeroed.
     */
    private fun isToday(curDate: Long, datatime: Long): Boolean {
        val date = Date(curDate)
        return Calendar.getInstance(Locale.getDefault()).let {
            it.time = date
            it.set(Calendar.HOUR_OF_DAY, 0)
            it.set(Calendar.MINUTE, 0)
            it.set(Calendar.SECOND, 0)
            it.set(Calendar.MILLISECOND, 0)
            datatime > it.timeInMillis
        }
    }

    /**
     * The window lies strictly between yesterday's midnight and today's. On 1 January, DAY_OF_YEAR
     * is set to 0, which a lenient Calendar rolls back to 31 December of the previous year.
     */
    private fun isYesterday(curDate: Long, datatime: Long): Boolean {
        return Calendar.getInstance(Locale.getDefault()).let {
            val date = Date(curDate)
            it.time = date
            it.set(Calendar.HOUR_OF_DAY, 0)
            it.set(Calendar.MINUTE, 0)
            it.set(Calendar.SECOND, 0)
            val today = it
            Calendar.getInstance(Locale.getDefault()).let {
                it.time = date
                it.set(Calendar.DAY_OF_YEAR, it.get(Calendar.DAY_OF_YEAR) - 1)
                it.set(Calendar.HOUR_OF_DAY, 0)
                it.set(Calendar.MINUTE, 0)
                it.set(Calendar.SECOND, 0)
                it.set(Calendar.MILLISECOND, 0)
                datatime > it.timeInMillis && datatime < today.timeInMillis
            }
        }
    }

    private fun isThisYear(curDate: Long, datatime: Long): Boolean {
        val date = Date(curDate)
        return Calendar.getInstance(Locale.getDefault()).let {
            it.time = date
            it.set(Calendar.MONTH, 0)
            it.set(Calendar.HOUR_OF_DAY, 0)
            it.set(Calendar.MINUTE, 0)
            it.set(Calendar.SECOND, 0)
            datatime > it.timeInMillis
        }
    }
    /**
     * Ored with the date and year flags in flagThreeDays so that past days also keep the 24-hour
     * time.
     */
    private const val flag24Hour = DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_SHOW_TIME
    private const val flagThreeDays = flag24Hour or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_SHOW_TIME
}
