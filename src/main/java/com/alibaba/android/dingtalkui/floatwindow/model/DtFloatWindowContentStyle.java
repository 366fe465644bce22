/*
 * Layout of the floating notice window's content: the default layout, or CANCEL_STYLE, which adds
 * a close control to the content row.
 */
package com.alibaba.android.dingtalkui.floatwindow.model;

public enum DtFloatWindowContentStyle {
    DEFAULT_STYLE,
    CANCEL_STYLE
}
