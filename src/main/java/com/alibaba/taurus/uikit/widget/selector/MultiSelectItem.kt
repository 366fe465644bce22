/*
 * Serializable row model for the multi-select sheet; the adapter changes checked in place, and
 * enable set to false disables the row's checkbox.
 */
package com.alibaba.taurus.uikit.widget.selector

import java.io.Serializable

/**
 * 多选模型
 */
data class MultiSelectItem(
        /* desc */
        var desc: String,
        /* 选中状态 */
        var checked: Boolean = false,
        /* 是否可选 */
        var enable: Boolean = true

) : Serializable {

    override fun toString(): String {
        return "MultiSelectItem {desc = $desc" + " checked = $checked" + ", enable = $enable}"
    }

}
