/*
 * Tool bar of a bottom action sheet: a cancel button on the left and a confirm button on the
 * right, whose taps go to the actionListener.
 */
package com.alibaba.taurus.uikit.datepicker

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import taurus.R

class TaurusActionSheetToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface ActionListener {
        fun onCancel()

        fun onConfirm()
    }

    private var actionListener: ActionListener? = null

    init {
        orientation = HORIZONTAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        val cancel = TextView(context)
        cancel.setText(R.string.cancel)
        cancel.setPadding(padding, padding, padding, padding)
        cancel.setOnClickListener { actionListener?.onCancel() }
        val confirm = TextView(context)
        confirm.setText(R.string.confirm)
        confirm.gravity = Gravity.END
        confirm.setPadding(padding, padding, padding, padding)
        confirm.setOnClickListener { actionListener?.onConfirm() }
        addView(cancel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(confirm, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }
}
