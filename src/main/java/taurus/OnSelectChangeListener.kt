/*
 * Told by a multi-select list whenever a row is checked or unchecked, with the whole list and each
 * item's checked state as it now stands.
 */
package taurus

import com.alibaba.taurus.uikit.widget.selector.MultiSelectItem

interface OnSelectChangeListener {
    fun onSelectChanged(dataList: List<MultiSelectItem>)
}
