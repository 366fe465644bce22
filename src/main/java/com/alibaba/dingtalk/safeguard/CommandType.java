/*
 * The commands SafeGuardMain hands to the native safeguard library (SafeGuardInterface.execCommand).
 */
package com.alibaba.dingtalk.safeguard;

public enum CommandType {
    SET_SWITCH_CONFIG,
    IS_NEED_UPDATE_STRATEGY,
    SET_STRATEGY_CONFIG,
    REPORT_ANT_SDK_DATA,
    REPORT_BASIC_DATA,
    DO_DTPROTECT
}
