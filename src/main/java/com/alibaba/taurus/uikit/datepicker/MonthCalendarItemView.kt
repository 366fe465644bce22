/*
 * A day cell of the month calendar grid: setViewModel shows the model's day of month, dims a day
 * of the next or previous month, sets today's text bold and takes the model's selected state. A
 * selected cell gets a blue background with white text.
 */
package com.alibaba.taurus.uikit.datepicker

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import java.util.Calendar
import taurus.MonthCalendarItemViewModel

class MonthCalendarItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun setViewModel(viewModel: MonthCalendarItemViewModel) {
        text = viewModel.calendar.get(Calendar.DAY_OF_MONTH).toString()
        alpha = if (viewModel.isAcrossMonth) 0.4f else 1f
        setTypeface(null, if (viewModel.isToday) Typeface.BOLD else Typeface.NORMAL)
        isSelected = viewModel.isSelected
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setBackgroundColor(if (selected) SELECTED_BACKGROUND else Color.TRANSPARENT)
        setTextColor(if (selected) Color.WHITE else NORMAL_TEXT)
    }

    private companion object {
        val SELECTED_BACKGROUND = Color.parseColor("#3296FA")
        val NORMAL_TEXT = Color.parseColor("#333333")
    }
}
