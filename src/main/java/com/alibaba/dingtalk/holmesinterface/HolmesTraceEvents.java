/*
 * The kind of event a Holmes trace records.
 */
package com.alibaba.dingtalk.holmesinterface;

public enum HolmesTraceEvents {
    HolmesInfoEvent
}
