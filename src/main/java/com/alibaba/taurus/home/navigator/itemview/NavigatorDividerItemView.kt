/*
 * Divider row for the navigator, built from a fixed layout that holds an indicator and two number
 * labels. The three child views are looked up once during construction and kept in fields for
 * callers to fill in.
 */
package com.alibaba.taurus.home.navigator.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.taurus.R

class NavigatorDividerItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    lateinit var indicator: View
    lateinit var currentNum: TextView
    lateinit var maxNum: TextView

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Passing this as root attaches the inflated layout to this view, so the following
        // findViewById calls can find its children.
        LayoutInflater.from(context).inflate(R.layout.content_navigator_divider_item_view, this)

        indicator = findViewById<View>(R.id.indicator)!!
        currentNum = findViewById<TextView>(R.id.currentNum)!!
        maxNum = findViewById<TextView>(R.id.maxNum)!!
    }
}
