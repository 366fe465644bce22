/*
 * Binds one fixed navigator entry: its title, an icon chosen through layered fallbacks, a look
 * that depends on the mode, and a drag listener. The delete button stays hidden in both modes. In
 * edit mode, the badge is cleared, the icon shakes and the content takes the item's background. In
 * normal mode, the badge shows its count, the shake stops, the background is cleared and the
 * selected name is colored. The holder is not recyclable, so RecyclerView does not give its view
 * to other positions.
 */
package com.alibaba.taurus.home.navigator.viewholder

import android.util.Log
import android.view.DragEvent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.itemview.NavigatorFixedItemView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode
import taurus.CombinedNavigatorItem
import taurus.MediaIdUtil
import taurus.NavigatorTitleResolver

class NavigatorFixedItemViewHolder(itemView: NavigatorFixedItemView) : RecyclerView.ViewHolder(itemView) {
    companion object {
        const val TAG = "FixedItemViewHolder"
    }

    override fun toString(): String {
        return "NavigatorFixedItemViewHolder{" +
            "itemView = " + itemView +
            ", adapterPosition = " + adapterPosition +
            "}"
    }

    init {
        // The holder is marked not recyclable, so RecyclerView keeps this view with this holder
        // instead of reusing it elsewhere.
        setIsRecyclable(false)
    }

    fun bind(item: CombinedNavigatorItem, mode: NavigatorMode) {
        Log.d(TAG, "onBind, item = $item, mode = $mode")
        val view = itemView as NavigatorFixedItemView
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
            view.setBadge(0)
            // Fixed items never show the delete button, not even in edit mode.
            view.deleteView.visibility = View.GONE
            // 编辑态添加抖动效果
            if (view.iconView.animation == null) {
                // Runs only when no animation is attached, so rebinding in edit mode keeps the
                // current shake going instead of restarting it.
                val shakeAnim = AnimationUtils.loadAnimation(view.context, R.anim.expand_icon_shake_anim)
                view.iconView.startAnimation(shakeAnim)
            }

            // 编辑态背景
            view.content.setBackground(item.background)
        } else {
            // 正常态
            // 正常状态，隐藏 deleteView
            view.deleteView.visibility = View.GONE
            // Normal mode shows the item's badge count; edit mode above forces it to 0.
            view.setBadge(item.badgeNum)
            // 清除抖动效果
            view.iconView.clearAnimation()

            // Only the text color marks the selection here; boldness is never touched in this
            // holder.
            if (item.selected) {
                view.nameView.setTextColor(view.resources.getColor(R.color.navigator_item_selected_name_color))
            } else {
                view.nameView.setTextColor(view.resources.getColor(R.color.taurusColorDark))
            }
            // 正常态背景
            view.content.setBackground(null)
            // Clears any animation on the content container, separately from the icon's shake
            // cleared above.
            view.content.clearAnimation()
        }

        // drag 效果
        view.setOnDragListener { v, event ->
            Log.d(TAG, "setOnDragListener, event = $event")
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED,
                DragEvent.ACTION_DRAG_LOCATION,
                DragEvent.ACTION_DROP,
                DragEvent.ACTION_DRAG_ENTERED -> {
                    view.content.isActivated = true
                }
                DragEvent.ACTION_DRAG_ENDED,
                DragEvent.ACTION_DRAG_EXITED -> {
                    view.content.isActivated = false
                }
            }
            event.action == DragEvent.ACTION_DRAG_STARTED
        }
    }
}
