/*
 * Where a meeting menu item is shown: in the default place, in the top bar or in the bottom bar.
 */
package com.alibaba.android.teleconf.mozi.panel.control.common;

public enum MenuShowType {
    DEFAULT,
    TOP,
    BOTTOM
}
