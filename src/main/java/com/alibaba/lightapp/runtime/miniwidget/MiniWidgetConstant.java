/*
 * Values shared by the card widget code: the size a widget reports when it gives no value for a
 * dimension (its page reports only its height).
 */
package com.alibaba.lightapp.runtime.miniwidget;

public final class MiniWidgetConstant {

    public static final double SIZE_DOUBLE_VALUE_NONE = -1d;

    private MiniWidgetConstant() {
    }
}
