/*
 * Pins the section header of a list's top rows over the list while its section scrolls by.
 * itemViewType tells which adapter positions are headers; the pinned one is the nearest header at
 * or before the first visible row, bound through the list's own adapter into a holder kept per
 * view type, and the next header pushes it up as it reaches the top. A tap on the pinned header
 * is passed to the header view as a click.
 */
package com.alibaba.android.teleconf.widget

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class HeaderItemDecoration(
    recyclerView: RecyclerView,
    private val itemViewType: (position: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    private val holders = HashMap<Int, RecyclerView.ViewHolder>()

    /** The header drawn last, or null when none was drawn; touches are checked against it. */
    private var pinnedHeader: View? = null
    private var pinnedOffset = 0

    init {
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val header = pinnedHeader ?: return false
                if (e.y < pinnedOffset || e.y > pinnedOffset + header.height) {
                    return false
                }
                if (e.action == MotionEvent.ACTION_UP) {
                    header.performClick()
                }
                return true
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                if (e.action == MotionEvent.ACTION_UP) {
                    pinnedHeader?.performClick()
                }
            }
        })
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        pinnedHeader = null
        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        if (topPosition == RecyclerView.NO_POSITION) {
            return
        }
        val header = headerFor(topPosition, parent) ?: return
        // The row under the header's bottom edge pushes it up when that row is a header itself.
        var offset = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child.bottom > header.height && child.top <= header.height) {
                val position = parent.getChildAdapterPosition(child)
                if (position != RecyclerView.NO_POSITION && position != topPosition && itemViewType(position)) {
                    offset = child.top - header.height
                }
                break
            }
        }
        c.save()
        c.translate(parent.paddingLeft.toFloat(), offset.toFloat())
        header.draw(c)
        c.restore()
        pinnedHeader = header
        pinnedOffset = offset
    }

    @Suppress("UNCHECKED_CAST")
    private fun headerFor(position: Int, parent: RecyclerView): View? {
        var headerPosition = position
        while (headerPosition >= 0 && !itemViewType(headerPosition)) {
            headerPosition--
        }
        val adapter = parent.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return null
        if (headerPosition < 0 || headerPosition >= adapter.itemCount) {
            return null
        }
        val viewType = adapter.getItemViewType(headerPosition)
        val holder = holders.getOrPut(viewType) { adapter.createViewHolder(parent, viewType) }
        adapter.onBindViewHolder(holder, headerPosition)
        val view = holder.itemView
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val params = view.layoutParams
        view.measure(
            ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight,
                params?.width ?: ViewGroup.LayoutParams.MATCH_PARENT),
            ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom,
                params?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }
}
