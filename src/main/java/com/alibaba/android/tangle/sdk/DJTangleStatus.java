/*
 * State of the tangle engine as its status listener is told: not started, or ready to load.
 */
package com.alibaba.android.tangle.sdk;

public enum DJTangleStatus {
    NOT_READY, READY
}
