/*
 * Shows a flat list of AvListItem entries, taking each row's view type from the entry itself and
 * handing both creation and binding to one AvScheduleViewHolderManager. setItems replaces the list
 * and rebinds every row. An expanded flag, set through the ItemStateAware callbacks, is pushed to
 * the holders attached now and replayed onto holders as they attach, and detached holders are
 * always collapsed.
 */
package com.alibaba.android.teleplugin.home.video

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import taurus.AvItemListener
import taurus.AvListItem
import taurus.AvScheduleViewHolderManager
import taurus.ItemStateAware
import taurus.ItemStateMarker
import taurus.ItemTypeMarker

class ScheduleConfListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemStateAware {

    var activity : Activity? = null

    private var recyclerView: RecyclerView? = null

    // 是否展开
    private var expanded = false

    private var items: List<AvListItem> = emptyList()

    /**
     * One manager both creates and binds holders, so it must handle every viewType the items
     * carry.
     */
    private var viewHolderFactory: AvScheduleViewHolderManager

    init {
        viewHolderFactory = AvScheduleViewHolderManager()
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so updateChildHolders can reach the holders on screen; while it is null, expand
        // changes reach only holders attached later.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    //region 展开/收起

    private fun setExpanded(value: Boolean) {
        this.expanded = value
        updateChildHolders(value)
    }

    /**
     * Walks only the attached children; holders created later get the state in
     * onViewAttachedToWindow.
     */
    private fun updateChildHolders(expanded: Boolean) {
        val parent = this.recyclerView ?: return
        for (index in 0 until parent.childCount) {
            val holder = parent.getChildViewHolder(parent.getChildAt(index))
            if (expanded) {
                if (holder is ItemStateAware) {
                    holder.onExpand()
                }
            } else {
                if (holder is ItemStateAware) {
                    holder.onCollapse()
                }
            }
        }
    }

    //endregion

    //region 动画标记

    private val timeMarker = object : ItemStateMarker {}
    private val stopMarker = object : ItemTypeMarker {}

    /**
     * The page is in view: every attached row holder restarts the animation of an ongoing item.
     */
    fun applyMarker() {
        val parent = this.recyclerView ?: return
        for (index in 0 until parent.childCount) {
            val holder = parent.getChildViewHolder(parent.getChildAt(index))
            if (holder is AvItemListener) {
                holder.onTimeUpdate(timeMarker)
            }
        }
    }

    /**
     * The page left view: every attached row holder stops its animation.
     */
    fun removeMarker() {
        val parent = this.recyclerView ?: return
        for (index in 0 until parent.childCount) {
            val holder = parent.getChildViewHolder(parent.getChildAt(index))
            if (holder is AvItemListener) {
                holder.onAnimationStop(stopMarker)
            }
        }
    }

    //endregion

    //region 原始数据设置

    fun setItems(items: List<AvListItem>) {
        this.items = items
        this.notifyDataSetChanged()
    }

    fun bindActivity(activity: Activity) {
        this.activity = activity
    }

    //endregion

    //region Adapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return viewHolderFactory.createViewHolder(parent, viewType)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each entry carries its own view type, which the manager maps to a holder in
        // onCreateViewHolder.
        return items[position].getViewType()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        viewHolderFactory.bindViewHolder(holder, item)
    }


    override fun onExpand(marker: ItemStateMarker?) {
        this.setExpanded(true)
    }

    override fun onCollapse(marker: ItemTypeMarker?) {
        this.setExpanded(false)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (expanded && holder is ItemStateAware) {
            (holder as ItemStateAware).onExpand()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Detaching always collapses the holder, whatever the flag.
        if (holder is ItemStateAware) {
            (holder as ItemStateAware).onCollapse()
        }
    }


}
