/*
 * Whether this device is sharing its screen in a meeting (TelConfInterface.getScreenShareState,
 * ScreenShareStateManager).
 */
package com.alibaba.dingtalk.telebase.api;

public enum ScreenShareState {
    Sharing,
    NotSharing
}
