/*
 * Common base for every home list row: it stores the bound item, routes clicks and long clicks on
 * the whole row to an optional HomeItemTouchListener, and supplies no-op visibility callbacks that
 * rows with animations override.
 */
package com.alibaba.android.teleplugin.home.video.viewhoder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import taurus.HomeItemTouchListener
import taurus.ItemHiddenEvent
import taurus.ItemShownEvent
import taurus.ItemVisibilityListener

abstract class HomeBaseViewHolder<T>(itemView: View):RecyclerView.ViewHolder(itemView),View.OnClickListener, View.OnLongClickListener, ItemVisibilityListener {

    var data: T?=null
    var listener: HomeItemTouchListener? =null

    /**
     * Subclasses that override must call this to get click routing and a stored item; without it,
     * data stays null and clicks never reach the listener.
     */
    open fun bind(item:T) {
        itemView.setOnClickListener(this)
        itemView.setOnLongClickListener(this)
        data = item
    }

    override fun onItemHidden(event: ItemHiddenEvent?) {
    }

    override fun onItemShown(event: ItemShownEvent?) {
    }

    override fun onClick(v: View?) {
        listener?.onItemClick(v, this)
    }

    /**
     * The listener's answer decides whether the long press is consumed; with no listener the
     * method returns false, so the system treats it as unhandled.
     */
    override fun onLongClick(v: View?): Boolean {
        listener?.apply {
           return onItemLongClick(v, this@HomeBaseViewHolder)
        }
        return false
    }
}
