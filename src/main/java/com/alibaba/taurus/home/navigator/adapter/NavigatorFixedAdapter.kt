/*
 * Shows the fixed row of navigator entries in a RecyclerView and turns taps, double taps and long
 * presses on each entry into listener calls. Callers hand in a new list through updateItems, which
 * replaces the items, arms a one-shot press animation and triggers a full rebind. Each bind resets
 * a recycled item view completely, from title and icon to badge and selected colour, and installs
 * a fresh gesture detector. That detector looks up the entry by its current adapter position when
 * the gesture fires.
 */
package com.alibaba.taurus.home.navigator.adapter

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.itemview.NavigatorFixedItemView
import com.alibaba.taurus.home.navigator.viewholder.NavigatorFixedItemViewHolder

import taurus.CombinedNavigatorItem
import taurus.MediaIdUtil
import taurus.NavigatorItemActionListener
import taurus.NavigatorTitleResolver

class NavigatorFixedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read by getItemCount, bindItemView and the gesture callbacks, so it must only be replaced
     * through updateItems for the view to stay in sync.
     */
    var items: List<CombinedNavigatorItem> = emptyList<CombinedNavigatorItem>()
    var listener: NavigatorItemActionListener? = null
    /**
     * Built lazily on the first playPressAnimation call and reused for every later call.
     */
    var pressAnimation: AnimationSet? = null
    var releaseAnimation: AnimationSet? = null
    /**
     * One-shot flag set by updateItems and cleared by the first selected entry that binds
     * afterwards, so later rebinds of that entry do not replay the animation.
     */
    var pendingAnimation: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemViewHolder is the only factory and always returns this
        // holder type.
        bindItemView(holder as NavigatorFixedItemViewHolder, position)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): NavigatorFixedItemViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fixed_navigator_item_view, parent, false) as NavigatorFixedItemView
        return NavigatorFixedItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindItemView(viewHolder: NavigatorFixedItemViewHolder, position: Int) {
        val itemView = viewHolder.itemView as NavigatorFixedItemView
        val item = items[position]
        // The title comes from the resolver, given the item's id and name, and not directly from
        // the item's name field.
        itemView.nameView!!.text = NavigatorTitleResolver.resolveTitle(item.item.id, item.item.name)

        // With a URL the icon loads remotely, and the item's own drawable (or the default
        // background) serves as both placeholder and error image. Without a URL the drawable is
        // shown directly, falling back to the default background.
        if (item.item.iconUrl != null) {
            try {
                if (item.iconDrawable != null) {
                    itemView.iconView!!.setPlaceHoldForeground(item.iconDrawable)
                    itemView.iconView!!.setErrorDrawable(item.iconDrawable)
                } else {
                    itemView.iconView!!.setPlaceHoldImageResId(R.drawable.nav_default_bg)
                    itemView.iconView!!.setErrorImageResId(R.drawable.nav_default_bg)
                }
                itemView.iconView!!.setImageUrl(MediaIdUtil.toMediaId(item.item.iconUrl))
            } catch (e: Exception) {
                // Icon loading failures are ignored
            }

        } else if (item.iconDrawable != null) {
            itemView.iconView!!.setImageDrawable(item.iconDrawable)
        } else {
            itemView.iconView!!.setImageResource(R.drawable.nav_default_bg)
        }

        // Every bind resets state a recycled view may carry from a previous entry: delete view
        // hidden, badge, text colour and any running animation.
        itemView.deleteView.setVisibility(View.GONE)
        itemView.setBadge(item.badgeNum)
        if (item.selected) {
            itemView.nameView!!.setTextColor(itemView.getResources().getColor(R.color.navigator_item_selected_name_color))
            itemView.iconView!!.clearAnimation()

            // For example, updateItems(list, true) with the third entry selected plays the press
            // animation on that icon once, when it binds.
            if (pendingAnimation) {
                playPressAnimation(itemView.iconView!!)
                pendingAnimation = false
            }
        } else {
            itemView.iconView!!.clearAnimation()
            itemView.nameView!!.setTextColor(itemView.getResources().getColor(R.color.taurusColorDark))
        }

        val gestureDetector = GestureDetector(itemView.getContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                val totalCount = items.size
                // The position is read when the gesture fires, not at bind time, because entries
                // may have moved or been removed since the bind. A value of -1 or one past the
                // list end fails the range check and nothing is reported.
                val currentPosition = viewHolder.adapterPosition
                if (currentPosition in 0..<totalCount) {
                    listener?.onItemPinChanged(items[viewHolder.adapterPosition].item)
                }
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                val totalCount = items.size
                val currentPosition = viewHolder.adapterPosition
                if (currentPosition in 0..<totalCount) {
                    listener?.onItemClick(items[viewHolder.adapterPosition].item)
                }
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                val totalCount = items.size
                val currentPosition = viewHolder.adapterPosition
                if (currentPosition in 0..<totalCount) {
                    listener?.onItemDelete(items[viewHolder.adapterPosition].item)
                }
                return true
            }
        })

        // Whatever the detector returns tells the view whether the touch was consumed.
        itemView.setOnTouchListener { view, event -> handleTouch(gestureDetector, view, event) }
    }

    private fun handleTouch(gestureDetector: GestureDetector, view: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    fun updateItems(data: List<CombinedNavigatorItem>, needPressAnimation: Boolean = false) {
        items = data
        pendingAnimation = needPressAnimation
        notifyDataSetChanged()
    }

    private fun playPressAnimation(imageView: View) {
        // Both sets are built once. Only the press set gets a listener, created with the view
        // passed on this first call.
        if (pressAnimation == null) {
            // Shrinks from full size to 80% over 250 ms around the view's centre, since a pivot of
            // 0.5 relative to self is the midpoint.
            val anim1 = ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            val anim2 = ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            anim1.setDuration(250)
            anim2.setDuration(250)
            pressAnimation = AnimationSet(true)
            pressAnimation?.addAnimation(anim1)
            releaseAnimation = AnimationSet(true)
            releaseAnimation?.addAnimation(anim2)
            pressAnimation?.setAnimationListener(PressAnimationListener(imageView, this))
        }

        // Clearing first restarts the shared set from its beginning even if it is still running on
        // this view.
        imageView.clearAnimation()
        imageView.startAnimation(pressAnimation)
    }
}
