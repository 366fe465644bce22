/*
 * Holds the empty-state row of the expand section, which is visible in normal mode and GONE in
 * edit mode, so it takes up no layout space while editing.
 */
package com.alibaba.taurus.home.navigator.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode

internal class NavigatorExpandEmptyItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * 编辑态下不显示此 View
     */
    fun bind(mode: NavigatorMode) {
        if (mode == NavigatorMode.EDIT) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
        }
    }
}
