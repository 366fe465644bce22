/*
 * Binds an item drawn as an icon-font glyph with a title; icon and title share the item's selected
 * state, and the title's checked state follows the lock flag.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify.adapter

import android.view.View
import android.widget.CheckedTextView
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import taurus.R
import taurus.BeautyOption

class TeleBeautifyPanelIconItemHolder(itemView: View, adapter: TeleBeautifyPaneListAdapter)
    : TeleBeautifyPanelItemHolder(itemView, adapter) {
    private val icon: IconFontTextView = itemView.findViewById(R.id.beautify_item_icon)
    private val text: CheckedTextView = itemView.findViewById(R.id.beautify_item_text)

    override fun bind(data: BeautyOption) {
        // The icon string is set as text so the icon font view renders it.
        icon.text = data.icon
        icon.isSelected = data.isSelected
        text.text = data.title
        text.isChecked = data.isLocked
        text.isSelected = data.isSelected
    }
}
