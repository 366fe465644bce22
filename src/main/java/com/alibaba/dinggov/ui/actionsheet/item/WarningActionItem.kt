/*
 * An entry of a TaurusActionSheet for a destructive choice (close, delete): its label is red.
 */
package com.alibaba.dinggov.ui.actionsheet.item

import android.graphics.Color

class WarningActionItem(text: String) : BaseActionItem(text) {

    override fun defaultTextColor(): Int = Color.rgb(0xE5, 0x39, 0x35)

    companion object {
        @JvmStatic
        fun create(tag: String, text: String): WarningActionItem {
            val item = WarningActionItem(text)
            item.tag = tag
            return item
        }
    }
}
