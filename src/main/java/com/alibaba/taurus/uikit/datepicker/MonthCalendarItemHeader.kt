/*
 * A weekday heading cell of the month calendar grid: setDay takes the column (0 to 6, Sunday
 * first, as the grid lays out its days) and shows that weekday's short name in the current locale.
 */
package com.alibaba.taurus.uikit.datepicker

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import java.text.DateFormatSymbols

class MonthCalendarItemHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun setDay(column: Int) {
        // shortWeekdays is indexed by Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
        val names = DateFormatSymbols.getInstance().shortWeekdays
        text = names[column % 7 + 1]
    }
}
