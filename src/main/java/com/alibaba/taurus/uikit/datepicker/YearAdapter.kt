/*
 * Fills a time-selection wheel with year rows, reusing or inflating a text row and labelling it
 * 1970 plus its position.
 */
package com.alibaba.taurus.uikit.datepicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import taurus.R

// Wheel items for the years 1970 to 2099.
class YearAdapter internal constructor() : TimeSelectFragment.WheelAdapter2() {
    override fun getView(position: Int, initConvertView: View?, parent: ViewGroup): View {
        val convertView = initConvertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.item_time_wheel, parent, false)
        (convertView.findViewById<View>(R.id.text) as TextView).text = (position + 1970).toString()
        return convertView
    }

    override fun getCount(): Int {
        // Positions 0 to 129 give labels up to 1970 + 129 = 2099.
        return 130
    }

    /**
     * Rows report disabled, so none is clickable.
     */
    override fun isEnabled(position: Int): Boolean {
        return false
    }
}
