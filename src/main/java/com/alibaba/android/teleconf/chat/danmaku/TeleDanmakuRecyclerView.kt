/*
 * Reports clicks on the list's item views to one listener, together with the item's adapter
 * position. A debounced click listener is put on each child whenever it is attached to the window,
 * so recycled views are wired again on every attach.
 */
package com.alibaba.android.teleconf.chat.danmaku

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import taurus.DebouncedClickListener

open class TeleDanmakuRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    interface OnItemClickListener2 {
        fun onItemClick(view: View, position: Int)
    }

    var itemClickListener: OnItemClickListener2? = null

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        // Clicks within 1000 ms of each other are ignored.
        child.setOnClickListener(object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(view: View, lastClickTime: Long) {
                // The position is read at click time, so it can be RecyclerView.NO_POSITION if the
                // child is being removed or the adapter is updating.
                itemClickListener?.onItemClick(child, getChildAdapterPosition(child))
            }
        })
    }
}
