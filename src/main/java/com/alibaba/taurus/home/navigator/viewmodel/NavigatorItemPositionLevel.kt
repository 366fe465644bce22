/*
 * Which part of the navigator a tab sits in: the fixed bottom bar or the expanded area.
 */
package com.alibaba.taurus.home.navigator.viewmodel

enum class NavigatorItemPositionLevel {
    FIXED,
    EXPAND
}
