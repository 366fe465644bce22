/*
 * How a sync topic is delivered: reliably (acknowledged and retried), unreliably, or both.
 */
package com.alibaba.android.sync;

public enum SyncProtocolType {
    RELIABLE,
    UNRELIABLE,
    HYBRID
}
