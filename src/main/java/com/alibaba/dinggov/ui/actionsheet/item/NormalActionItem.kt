/*
 * The ordinary entry of a TaurusActionSheet, dark text on the sheet. create gives a plain entry
 * from a tag and a label; Builder sets the look, the icon and a listener of the entry's own.
 */
package com.alibaba.dinggov.ui.actionsheet.item

import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener

class NormalActionItem(text: String) : BaseActionItem(text) {

    class Builder(text: String) {
        private val item = NormalActionItem(text)

        fun setTag(tag: String): Builder = apply { item.tag = tag }

        fun setTextSize(px: Int): Builder = apply { item.textSize = px }

        fun setTextColor(color: Int): Builder = apply { item.textColor = color }

        fun setIconRes(resId: Int): Builder = apply { item.iconRes = resId }

        fun setIconFont(glyph: String): Builder = apply { item.iconFont = glyph }

        fun setIconColor(color: Int): Builder = apply { item.iconColor = color }

        fun setOnItemClickListener(listener: OnItemClickListener): Builder = apply { item.onItemClickListener = listener }

        fun build(): NormalActionItem = item
    }

    companion object {
        @JvmStatic
        fun create(tag: String, text: String): NormalActionItem {
            val item = NormalActionItem(text)
            item.tag = tag
            return item
        }
    }
}
