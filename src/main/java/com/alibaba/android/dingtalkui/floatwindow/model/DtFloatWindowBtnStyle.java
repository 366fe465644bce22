/*
 * How a button of the DingTalk floating notice window is drawn: white with dark text (the
 * secondary action) or blue with white text (the main action).
 */
package com.alibaba.android.dingtalkui.floatwindow.model;

public enum DtFloatWindowBtnStyle {
    WHITE_BUTTON,
    BLUE_BUTTON
}
