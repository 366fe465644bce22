/*
 * A text header shown above the entries of a TaurusActionSheet.
 */
package com.alibaba.dinggov.ui.actionsheet.header

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

class NormalHeaderItem(val text: String) {

    var gravity: Int = Gravity.START or Gravity.CENTER_VERTICAL
    /** In pixels; 0 keeps the default of 14sp. */
    var textSize: Int = 0
    var textColor: Int = Color.DKGRAY

    fun createView(context: Context): View {
        val view = TextView(context)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        view.text = text
        view.gravity = gravity
        view.setTextColor(textColor)
        if (textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        return view
    }

    class Builder(text: String) {
        private val header = NormalHeaderItem(text)

        fun setGravity(gravity: Int): Builder = apply { header.gravity = gravity }

        fun setTextSize(px: Int): Builder = apply { header.textSize = px }

        fun setTextColor(color: Int): Builder = apply { header.textColor = color }

        fun build(): NormalHeaderItem = header
    }
}
