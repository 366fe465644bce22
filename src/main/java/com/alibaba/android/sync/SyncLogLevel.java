/*
 * The levels of the sync engine's log lines; a higher value is more severe.
 */
package com.alibaba.android.sync;

public enum SyncLogLevel {
    LOG_DEBUG(1),
    LOG_INFO(2),
    LOG_WARN(3),
    LOG_ERROR(4);

    private final int value;

    SyncLogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
