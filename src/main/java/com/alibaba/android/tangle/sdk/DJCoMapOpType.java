/*
 * What changed a collaborative map, as its CoMapListeners are told: a put, a removal, a clear.
 */
package com.alibaba.android.tangle.sdk;

public enum DJCoMapOpType {
    PUT, REMOVE, CLEAR
}
