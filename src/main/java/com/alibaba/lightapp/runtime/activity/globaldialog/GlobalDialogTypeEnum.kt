/*
 * The kinds of dialog that GlobalDialogActivity can show over any page: a modal (title, content
 * and buttons).
 */
package com.alibaba.lightapp.runtime.activity.globaldialog

enum class GlobalDialogTypeEnum {
    Modal
}
