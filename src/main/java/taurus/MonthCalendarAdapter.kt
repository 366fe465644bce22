/*
 * Adapter for a month calendar grid. The first seven positions are weekday header cells, and every
 * later position shows viewModels at position minus seven. Clicking a day reports that model index
 * and toggles the cell's selected state.
 */
package taurus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.alibaba.taurus.uikit.datepicker.MonthCalendarItemHeader
import com.alibaba.taurus.uikit.datepicker.MonthCalendarItemView

class MonthCalendarAdapter(private val viewModels: List<MonthCalendarItemViewModel>) : BaseAdapter() {
    companion object {
        const val DAYS_IN_WEEK = 7
    }

    interface OnDayClickListener {
        fun onDayClick(index: Int)
    }

    var dayClickListener: OnDayClickListener? = null

    /**
     * convertView is ignored, so every call inflates a new view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return if (getItemViewType(position) == 0) {
            (LayoutInflater.from(parent.context)
                    .inflate(UiKitR.layout.item_month_calendar_indicator, parent, false) as MonthCalendarItemHeader)
                    .apply { setDay(position) }
        } else {
            (LayoutInflater.from(parent.context)
                    .inflate(UiKitR.layout.item_month_calendar, parent, false) as MonthCalendarItemView)
                    .apply {
                        // Position 7 shows viewModels[0], and position 10 shows viewModels[3].
                        setViewModel(viewModels[position - DAYS_IN_WEEK])
                        setOnClickListener {
                            dayClickListener?.onDayClick(position - DAYS_IN_WEEK)
                            setSelected(!isSelected)
                        }
                    }
        }
    }

    /**
     * For example, 30 day models give 37 cells.
     */
    override fun getCount() = viewModels.size + DAYS_IN_WEEK

    override fun getItem(position: Int) = null

    override fun getItemId(position: Int) = position.toLong()

    /**
     * Positions 0 to 6 divide to 0 and become headers, and position 7 onward are day cells.
     */
    override fun getItemViewType(position: Int) = if (position / DAYS_IN_WEEK == 0) 0 else 1

    override fun getViewTypeCount() = 2
}
