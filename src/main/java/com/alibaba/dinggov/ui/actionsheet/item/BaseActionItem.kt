/*
 * One entry of a TaurusActionSheet: a label with an optional icon (a drawable or an icon-font
 * glyph), the tag reported on click, and an optional listener of its own. In a list the entry is
 * a centred row; in a grid the icon sits above the label.
 */
package com.alibaba.dinggov.ui.actionsheet.item

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener

abstract class BaseActionItem(val text: String) {

    var tag: String = text
    /** In pixels; 0 keeps the default of 16sp. */
    var textSize: Int = 0
    var textColor: Int? = null
    var iconRes: Int = 0
    var iconFont: String? = null
    var iconColor: Int? = null
    var onItemClickListener: OnItemClickListener? = null

    protected open fun defaultTextColor(): Int = Color.BLACK

    open fun createView(context: Context, inGrid: Boolean): View {
        val density = context.resources.displayMetrics.density
        val layout = LinearLayout(context)
        layout.orientation = if (inGrid) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER
        val padding = (12 * density).toInt()
        layout.setPadding(padding, padding, padding, padding)
        if (iconRes != 0) {
            val icon = ImageView(context)
            icon.setImageResource(iconRes)
            val size = (40 * density).toInt()
            layout.addView(icon, LinearLayout.LayoutParams(size, size))
        } else if (!iconFont.isNullOrEmpty()) {
            val icon = TextView(context)
            icon.text = iconFont
            icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            icon.setTextColor(iconColor ?: textColor ?: defaultTextColor())
            icon.gravity = Gravity.CENTER
            layout.addView(icon)
        }
        val label = TextView(context)
        label.text = text
        label.gravity = Gravity.CENTER
        label.setTextColor(textColor ?: defaultTextColor())
        if (textSize > 0) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        } else {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        layout.addView(label)
        return layout
    }
}
