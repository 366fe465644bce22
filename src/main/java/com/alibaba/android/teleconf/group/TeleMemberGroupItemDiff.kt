/*
 * Tells DiffUtil how the adapter's previous and new row lists relate: rows match by equals, and
 * every matched row counts as unchanged.
 */
package com.alibaba.android.teleconf.group

import androidx.recyclerview.widget.DiffUtil
import taurus.ViewTypedItem

class TeleMemberGroupItemDiff(private val oldItems: List<ViewTypedItem>, private val newItems: List<ViewTypedItem>): DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems.getOrNull(oldItemPosition) == newItems.getOrNull(newItemPosition)
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Always true, so the diff never rebinds kept rows; content updates rely on explicit calls
        // such as the adapter's notifyItemChanged.
        return true
    }


}
