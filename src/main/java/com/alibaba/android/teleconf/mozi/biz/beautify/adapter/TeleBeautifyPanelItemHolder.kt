/*
 * Base holder for every beautify panel row; the list adapter casts to this type, sets data, then
 * calls bind with the item.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.adapter

import android.view.View
import com.alibaba.android.teleconf.adapters.AbstractBaseRecyclerViewAdapter
import taurus.BeautyOption

abstract class TeleBeautifyPanelItemHolder(itemView: View, adapter: TeleBeautifyPaneListAdapter)
    : AbstractBaseRecyclerViewAdapter.BaseViewHolder<BeautyOption>(itemView, adapter) {

    abstract fun bind(data: BeautyOption)
}
