/*
 * Holds a placeholder cell among the fixed items. hide sets the view to GONE, so the cell is
 * neither drawn nor given layout space; there is no bind, so no item data ever reaches it.
 */
package com.alibaba.taurus.home.navigator.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.taurus.home.navigator.itemview.NavigatorFixedItemView

internal class NavigatorFixedItemPlaceHolderViewHolder(itemView: NavigatorFixedItemView) : RecyclerView.ViewHolder(itemView) {

    override fun toString(): String {
        return "NavigatorFixedItemPlaceHolderViewHolder{" +
            "itemView = " + itemView +
            ", adapterPosition = " + adapterPosition +
            "}"
    }

    /**
     * 占位项不显示
     */
    fun hide() {
        (itemView as NavigatorFixedItemView).visibility = View.GONE
    }
}
