/*
 * Holds one calendar cell's date plus mutable flags for crossing months, today, selection and
 * range.
 */
package taurus

import java.util.Calendar

data class MonthCalendarItemViewModel(
        val calendar: Calendar,
        var isAcrossMonth: Boolean = false,
        var isToday: Boolean = false,
        var isSelected: Boolean = false,
        var isInRange: Boolean = false
)
