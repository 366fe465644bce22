/*
 * Binds the divider row between the navigator sections. The edit indicator shows only in EDIT
 * mode, and the row displays the number of fixed items beside the maximum allowed.
 */
package com.alibaba.taurus.home.navigator.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.itemview.NavigatorDividerItemView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode

internal class NavigatorDividerViewHolder(itemView: NavigatorDividerItemView) : RecyclerView.ViewHolder(itemView) {

    override fun toString(): String {
        return "NavigatorDividerViewHolder{" +
            "itemView = " + itemView +
            ", adapterPosition = " + adapterPosition +
            "}"
    }

    /**
     * 编辑态显示指示器，并展示常驻项当前数量与最大数量
     */
    fun bind(fixedData: List<NavigatorItem>, mode: NavigatorMode, maxCount: Int) {
        // The cast holds because the constructor accepts only a NavigatorDividerItemView.
        val view = itemView as NavigatorDividerItemView
        if (mode == NavigatorMode.EDIT) {
            view.indicator.visibility = View.VISIBLE
        } else {
            view.indicator.visibility = View.GONE
        }

        view.currentNum.text = fixedData.size.toString()
        // The count is drawn at 65% black while there is room and at 40% black once full. For
        // example, 4 of 5 gives the darker color, and 5 of 5 gives the lighter one.
        view.currentNum.setTextColor(view.resources.getColor(if (fixedData.size < maxCount) R.color.taurus_standard_color_black_transparent_65 else R.color.taurus_standard_color_black_transparent_40))
        view.maxNum.text = maxCount.toString()
    }
}
