/*
 * Thrown when the sync engine cannot start or run; may carry the SyncError that caused it.
 */
package com.alibaba.wukong.syncv2;

import taurus.SyncError;

public class SyncException extends Exception {

    private final SyncError syncError;

    public SyncException(String message) {
        this(message, null);
    }

    public SyncException(String message, SyncError syncError) {
        super(message);
        this.syncError = syncError;
    }

    public SyncError getSyncError() {
        return syncError;
    }
}
