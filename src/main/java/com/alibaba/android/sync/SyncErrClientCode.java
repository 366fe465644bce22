/*
 * The client-side error codes of the sync engine; SYNC_NO_ERROR (0) means success.
 */
package com.alibaba.android.sync;

public enum SyncErrClientCode {
    SYNC_NO_ERROR(0),
    SYNC_NOT_RUN(1),
    SYNC_INVALID_ARG(2),
    SYNC_REGISTER(3),
    SYNC_TOPIC_LIST_EMPTY(4),
    SYNC_DATA_PACK(5),
    SYNC_DISPATCH_BIZ_DATA_TIMEOUT(6),
    SYNC_DISPATCH_BIZ_REBASE_TIMEOUT(7),
    CLEAR_SYNC_POINT_ERROR(8),
    CLEAR_DB_ERROR(9),
    DB_OPEN_MALFORMED(10);

    private final int value;

    SyncErrClientCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
