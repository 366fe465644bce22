/*
 * Whether the navigator is shown normally or being edited (tabs moved or removed).
 */
package com.alibaba.taurus.home.navigator.viewmodel

enum class NavigatorMode {
    NORMAL,
    EDIT
}
