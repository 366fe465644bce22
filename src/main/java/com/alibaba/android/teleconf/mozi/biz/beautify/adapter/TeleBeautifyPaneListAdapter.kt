/*
 * Shows beautify items in a RecyclerView and picks one of three holder layouts from each item's
 * type. Creation and binding go through private helpers that build the matching holder or fill an
 * existing one with its item. refreshItems redraws rows for items that have changed, using their
 * position in the list; updateSelection does so for the old and the new selection.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.teleconf.adapters.AbstractBaseRecyclerViewAdapter
import com.alibaba.android.teleconf.mozi.biz.beautify.data.TeleBeautifyViewType
import taurus.R
import taurus.BeautyOption

class TeleBeautifyPaneListAdapter(context: Context?) : AbstractBaseRecyclerViewAdapter<BeautyOption>(context), View.OnClickListener {

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): BaseViewHolder<*> = createHolder(group, viewType)

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) = bindHolder(holder, position)

    /**
     * The view type is the item's own type field, so createHolder must have a branch for every
     * type value an item can carry.
     */
    override fun getItemViewType(position: Int): Int = dataList[position].type

    private fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // Any type other than Icon, Filter or Switch throws, so a new item type also needs a
        // layout and holder here.
        return when (viewType) {
            TeleBeautifyViewType.Icon -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_tele_beautify_panel_icon_item, parent, false)
                TeleBeautifyPanelIconItemHolder(view, this)
            }
            TeleBeautifyViewType.Filter -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_tele_beautify_panel_filter_item, parent, false)
                TeleBeautifyPanelFilterItemHolder(view, this)
            }
            TeleBeautifyViewType.Switch -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_tele_beautify_panel_switch_item, parent, false)
                TeleBeautifyPanelSwitchItemHolder(view, this)
            }
            else -> throw IllegalStateException("invalid view type")
        }
    }

    private fun bindHolder(holder: BaseViewHolder<*>, position: Int) {
        // Holders that are not beautify item holders are left untouched.
        val vh = holder as? TeleBeautifyPanelItemHolder ?: return
        // A position past the end of the list returns without binding instead of throwing.
        val info = dataList.getOrNull(position) ?: return
        vh.data = info
        vh.bind(info)
        // Items that are not available are shown dimmed
        vh.itemView.alpha = if (info.isVisible) 1.0F else 0.4F
    }

    /**
     * Redraws the rows that hold the given items. Each item is found with indexOf, so only the
     * first equal entry is refreshed and items not in the list are skipped. For example, an item
     * at index 3 triggers notifyItemChanged(3), which rebinds that row through bindHolder.
     */
    fun refreshItems(vararg items: BeautyOption) {
        if (items.isNotEmpty()) {
            for (info in items) {
                val index = dataList.indexOf(info)
                if (index >= 0) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    /** Redraws the rows of the previously selected item and the newly selected one (either may be absent). */
    fun updateSelection(previous: BeautyOption?, current: BeautyOption?) {
        refreshItems(*listOfNotNull(previous, current).toTypedArray())
    }

    /** A tap on a switch cell, whose tag is its holder: handed to the item click listener like a row tap. */
    override fun onClick(v: View) {
        @Suppress("UNCHECKED_CAST")
        val holder = v.tag as? BaseViewHolder<BeautyOption> ?: return
        itemClickListener?.onItemClick(v, holder)
    }
}
