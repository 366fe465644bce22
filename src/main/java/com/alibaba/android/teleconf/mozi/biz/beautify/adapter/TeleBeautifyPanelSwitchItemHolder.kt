/*
 * Binds an item shown as a titled switch whose checked state follows the item's lock flag.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalkui.widget.DtSwitchView
import taurus.R
import taurus.BeautyOption

class TeleBeautifyPanelSwitchItemHolder(itemView: View, private val adapter: TeleBeautifyPaneListAdapter)
    : TeleBeautifyPanelItemHolder(itemView, adapter) {
    private val text: TextView = itemView.findViewById(R.id.beautify_switch_text)
    private val switchView: DtSwitchView = itemView.findViewById(R.id.beautify_switch_button)

    override fun bind(data: BeautyOption) {
        text.text = data.title
        // The holder is stored as the switch's tag and the adapter is set as its click listener,
        // so a tap reaches the adapter with this holder carried in the tag.
        switchView.tag = this
        switchView.isChecked = data.isLocked
        switchView.setOnClickListener(adapter)
    }
}
