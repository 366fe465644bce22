/*
 * Holds the "add" entry of the expand grid. bind takes no item data and always sets the same
 * label, icon and icon background, so every bind of this holder looks identical.
 */
package com.alibaba.taurus.home.navigator.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.itemview.NavigatorExpandItemView

internal class NavigatorExpandAddItemViewHolder(itemView: NavigatorExpandItemView) : RecyclerView.ViewHolder(itemView) {

    override fun toString(): String {
        return "NavigatorExpandAddItemViewHolder{" +
            "itemView = " + itemView +
            ", adapterPosition = " + adapterPosition +
            "}"
    }

    /**
     * 展示“添加”入口的名称、图标与背景
     */
    fun bind() {
        val view = itemView as NavigatorExpandItemView
        // getText returns a CharSequence, so any styling in the string resource carries into the
        // label.
        view.nameView.text = view.context.getText(R.string.add)
        view.iconView.setImageResource(R.drawable.ic_navigator_add)
        view.iconView.setBackgroundResource(R.drawable.bg_navigator_add_item)
    }
}
