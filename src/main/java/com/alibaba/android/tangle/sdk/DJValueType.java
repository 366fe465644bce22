/*
 * Type of a value held in a collaborative map (TypedValue3.type); NONE for a missing key.
 */
package com.alibaba.android.tangle.sdk;

public enum DJValueType {
    NONE, BOOL, INT, LONG, FLOAT, DOUBLE, STRING, HANDLE
}
