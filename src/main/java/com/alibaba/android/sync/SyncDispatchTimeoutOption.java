/*
 * What the sync engine does when a handler does not answer in time: retry the data, or keep
 * waiting.
 */
package com.alibaba.android.sync;

public enum SyncDispatchTimeoutOption {
    RETRY,
    ALWAYS_WAIT
}
