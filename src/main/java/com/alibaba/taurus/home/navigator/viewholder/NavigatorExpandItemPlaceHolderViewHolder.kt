/*
 * Holds a placeholder cell in the expand grid. hide sets the view to GONE, so the cell is neither
 * drawn nor given layout space; there is no bind, so no item data ever reaches it.
 */
package com.alibaba.taurus.home.navigator.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.taurus.home.navigator.itemview.NavigatorExpandItemView

internal class NavigatorExpandItemPlaceHolderViewHolder(itemView: NavigatorExpandItemView) : RecyclerView.ViewHolder(itemView) {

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
        (itemView as NavigatorExpandItemView).visibility = View.GONE
    }

}
