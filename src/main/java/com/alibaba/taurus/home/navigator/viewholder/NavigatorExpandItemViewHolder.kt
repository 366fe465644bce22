/*
 * Binds one entry of the expand grid: its title, an icon chosen through layered fallbacks, and a
 * look that depends on the mode. In edit mode, the name shows, the badge is cleared, a delete
 * button appears only for deletable items, and the icon starts shaking. In normal mode, the delete
 * button hides, the badge shows its count, the shake stops, and the selected entry's name is
 * colored and bolded.
 */
package com.alibaba.taurus.home.navigator.viewholder

import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.itemview.NavigatorExpandItemView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode
import taurus.CombinedNavigatorItem
import taurus.MediaIdUtil
import taurus.NavigatorTitleResolver

internal class NavigatorExpandItemViewHolder(itemView: NavigatorExpandItemView) : RecyclerView.ViewHolder(itemView) {
    companion object {
        const val TAG = "NavigatorExpandItemViewHolder"
    }

    override fun toString(): String {
        return "NavigatorExpandItemViewHolder{" +
            "itemView = " + itemView +
            ", adapterPosition = " + adapterPosition +
            "}"
    }

    init {
        // The holder is marked not recyclable, so RecyclerView does not return its view to the
        // shared pool for reuse by other positions.
        setIsRecyclable(false)
    }

    fun bind(item: CombinedNavigatorItem, mode: NavigatorMode) {
        Log.d(TAG, "onBind, item = $item, mode = $mode")
        val view = itemView as NavigatorExpandItemView
        // The title comes from NavigatorTitleResolver using both the id and the raw name, so it
        // can differ from item.item.name.
        view.nameView.text = NavigatorTitleResolver.resolveTitle(item.item.id, item.item.name)

        // Icon choice: with a URL, the icon loads remotely, and the item's drawable serves as
        // placeholder and error image, or nav_default_bg when there is no drawable. Without a URL,
        // the drawable shows directly, or nav_default_bg when there is none.
        item.item.iconUrl?.let {
            item.iconDrawable?.apply {
                view.iconView.setPlaceHoldForeground(this)
                view.iconView.setErrorDrawable(this)
            } ?: run {
                view.iconView.placeHoldImageResId = R.drawable.nav_default_bg
                view.iconView.errorImageResId = R.drawable.nav_default_bg
            }
            view.iconView.setImageUrl(MediaIdUtil.toUrl(it))
        } ?: run {
            item.iconDrawable?.apply {
                view.iconView.setImageDrawable(this)
            } ?: run {
                view.iconView.setImageResource(R.drawable.nav_default_bg)
            }
        }

        if (mode == NavigatorMode.EDIT) {
            // 编辑态
            view.nameView.visibility = View.VISIBLE
            // Badges are cleared in edit mode, whatever item.badgeNum holds.
            view.setBadge(0)
            // 只针对可删除的 item 显示 deleteView，不可删除的 item 隐藏 deleteView
            view.deleteView.visibility = if (item.item.deletable) View.VISIBLE else View.GONE

            // 编辑态添加抖动效果
            if (view.iconView.animation == null) {
                val shakeAnim = AnimationUtils.loadAnimation(view.context, R.anim.expand_icon_shake_anim)
                view.iconView.startAnimation(shakeAnim)
            }

            // 编辑态背景
            view.setBackground(null)
        } else {
            // 正常态
            // 正常状态，隐藏 deleteView
            view.deleteView.visibility = View.GONE
            // Normal mode shows the item's own badge count.
            view.setBadge(item.badgeNum)

            // 清除抖动效果
            view.iconView.clearAnimation()

            // Selection styling is applied only in normal mode. In edit mode, the name keeps
            // whatever color and boldness the last normal bind gave it.
            if (item.selected) {
                view.nameView.setTextColor(view.resources.getColor(R.color.navigator_item_selected_name_color))
                view.nameView.paint.isFakeBoldText = true
            } else {
                view.nameView.setTextColor(view.resources.getColor(R.color.taurusColorDark))
                view.nameView.paint.isFakeBoldText = false
            }

            // 正常态背景
            view.iconView.clearAnimation()
            view.setBackground(null)
        }
    }
}
