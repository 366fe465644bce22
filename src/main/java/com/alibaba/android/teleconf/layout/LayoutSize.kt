/*
 * Groups layout sizes into pad and phone kinds. isSameLayoutType is true when both sizes share a
 * kind, e.g. PadFull and PadMost.
 */
package com.alibaba.android.teleconf.layout

enum class LayoutSize {
    PadFull,
    PadMost,
    Phone;

    fun isPadLayoutType(): Boolean =
        this == LayoutSize.PadFull || this == LayoutSize.PadMost

    fun isSameLayoutType(mode: LayoutSize): Boolean {
        return isPadLayoutType() && mode.isPadLayoutType() || !isPadLayoutType() == !mode.isPadLayoutType()
    }
}
