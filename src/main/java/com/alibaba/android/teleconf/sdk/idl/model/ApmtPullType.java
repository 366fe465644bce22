/*
 * Which appointment conferences a pull asks for. The pull type goes over the wire as the ordinal,
 * so the order of the constants must not change.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

public enum ApmtPullType {
    RUNNING,
    APPOINTMENT,
    END,
    CANCEL
}
