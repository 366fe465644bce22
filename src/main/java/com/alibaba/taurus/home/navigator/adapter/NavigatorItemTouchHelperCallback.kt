/*
 * Drag handling for the navigator grid in edit mode. Only fixed (type 1) and expand (type 3) rows
 * can be dragged; the drag itself is started by the adapter's drag listener, not by a long press.
 * A drop on another item row or on the divider is turned into a from/to NavigatorItemPosition
 * (the divider means the edge of the other section) and checked against the fixed-row bounds;
 * the move listener then decides with the lists as they were before the move, and an accepted
 * move is written back to the adapter through setData and told to the list as one row moving, so
 * the drag goes on. While the listener's answer is pending (a confirm dialog), further moves of the
 * same drag are refused, so it is asked once.
 */
package com.alibaba.taurus.home.navigator.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItemPositionLevel
import taurus.CombinedNavigatorItem
import taurus.NavigatorItemDropListener
import taurus.NavigatorItemPosition

class NavigatorItemTouchHelperCallback(
    private val adapter: NavigatorAdapter,
    private val maxFixedNum: Int,
    private val minFixedNum: Int
) : ItemTouchHelper.Callback() {

    private var onMoveListener: NavigatorItemDropListener? = null

    private var answerPending = false

    fun setOnMoveListener(listener: NavigatorItemDropListener?) {
        onMoveListener = listener
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val type = viewHolder.itemViewType
        if (type != TYPE_FIXED && type != TYPE_EXPAND) {
            return makeMovementFlags(0, 0)
        }
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = source.adapterPosition
        val to = target.adapterPosition
        if (answerPending || from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || from == to) {
            return false
        }
        val targetType = target.itemViewType
        if (targetType != TYPE_FIXED && targetType != TYPE_EXPAND && targetType != TYPE_DIVIDER) {
            return false
        }
        val moved = adapter.items[from].navigatorItem ?: return false
        val expandData = adapter.items.filter { it.viewType == TYPE_EXPAND }.mapNotNull { it.navigatorItem }
        val fixedData = adapter.items.filter { it.viewType == TYPE_FIXED }.mapNotNull { it.navigatorItem }
        val fromPosition = positionOf(from)
        val toPosition = if (targetType == TYPE_DIVIDER) {
            // Onto the divider: an expand item goes first in the fixed row, a fixed item last in
            // the expand area.
            if (fromPosition.level == NavigatorItemPositionLevel.EXPAND) {
                NavigatorItemPosition(NavigatorItemPositionLevel.FIXED, 0)
            } else {
                NavigatorItemPosition(NavigatorItemPositionLevel.EXPAND, expandData.size)
            }
        } else {
            positionOf(to)
        }
        if (fromPosition.level == toPosition.level && fromPosition.index == toPosition.index) {
            return false
        }
        if (fromPosition.level == NavigatorItemPositionLevel.EXPAND && toPosition.level == NavigatorItemPositionLevel.FIXED
            && fixedData.size >= maxFixedNum) {
            return false
        }
        if (fromPosition.level == NavigatorItemPositionLevel.FIXED && toPosition.level == NavigatorItemPositionLevel.EXPAND
            && fixedData.size <= minFixedNum) {
            return false
        }
        val apply = { accepted: Boolean ->
            answerPending = false
            if (accepted) {
                moveTo(moved, fromPosition, toPosition, fixedData, expandData)
            } else {
                adapter.notifyDataSetChanged()
            }
        }
        val listener = onMoveListener
        if (listener == null) {
            apply(true)
        } else {
            answerPending = true
            listener.onItemDropped(
                moved.item, fromPosition, toPosition,
                expandData.map { it.item }, fixedData.map { it.item }, apply
            )
        }
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    /** The drag has ended: the next drag may ask again (a dialog closed by back answers nothing). */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        answerPending = false
    }

    /**
     * Expand rows come first, then optional add/empty rows, the divider and the fixed rows, so an
     * adapter position before the divider is an expand index and one after it a fixed index.
     */
    private fun positionOf(adapterPosition: Int): NavigatorItemPosition {
        val dividerPosition = adapter.items.indexOfFirst { it.viewType == TYPE_DIVIDER }
        return if (adapterPosition > dividerPosition) {
            NavigatorItemPosition(NavigatorItemPositionLevel.FIXED, adapterPosition - dividerPosition - 1)
        } else {
            NavigatorItemPosition(NavigatorItemPositionLevel.EXPAND, adapterPosition)
        }
    }

    private fun moveTo(
        moved: CombinedNavigatorItem,
        fromPosition: NavigatorItemPosition,
        toPosition: NavigatorItemPosition,
        fixedData: List<CombinedNavigatorItem>,
        expandData: List<CombinedNavigatorItem>
    ) {
        val fixed = fixedData.toMutableList()
        val expand = expandData.toMutableList()
        (if (fromPosition.level == NavigatorItemPositionLevel.FIXED) fixed else expand).remove(moved)
        val targetList = if (toPosition.level == NavigatorItemPositionLevel.FIXED) fixed else expand
        targetList.add(toPosition.index.coerceIn(0, targetList.size), moved)
        // In edit mode, where drags happen, a move keeps the row count.
        val from = adapter.items.indexOfFirst { it.navigatorItem == moved }
        adapter.setData(fixed, expand, notify = false)
        adapter.notifyItemMoved(from, adapter.items.indexOfFirst { it.navigatorItem == moved })
    }

    companion object {
        private const val TYPE_FIXED = 1
        private const val TYPE_DIVIDER = 2
        private const val TYPE_EXPAND = 3
    }
}
