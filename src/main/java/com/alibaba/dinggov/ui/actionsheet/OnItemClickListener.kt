/*
 * Told when an item of a TaurusActionSheet is tapped: the item's view, its tag and its position
 * in the sheet.
 */
package com.alibaba.dinggov.ui.actionsheet

import android.view.View

fun interface OnItemClickListener {
    fun onClick(view: View, tag: String, position: Int)
}
