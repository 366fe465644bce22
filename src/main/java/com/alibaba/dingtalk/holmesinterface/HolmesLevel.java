/*
 * How important a Holmes trace is, from realtime (always delivered at once) to error.
 */
package com.alibaba.dingtalk.holmesinterface;

public enum HolmesLevel {
    HolmesLevelRealtime,
    HolmesLevelInfo,
    HolmesLevelWarning,
    HolmesLevelError
}
