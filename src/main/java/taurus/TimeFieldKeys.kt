/*
 * Private time field names, covering default plus year, month, day, hour and minute, all
 * unreachable from outside.
 */
package taurus

object TimeFieldKeys {
    private const val defaultType = "default"
    private const val needYearType = "needYear"
    private const val needMonthType = "needMonth"
    private const val needDayType = "needDay"
    private const val needHourType = "needHour"
    private const val needMinuteType = "needMinute"
}
