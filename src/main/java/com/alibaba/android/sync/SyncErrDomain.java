/*
 * Where a sync error came from: this client or the sync server.
 */
package com.alibaba.android.sync;

public enum SyncErrDomain {
    CLIENT,
    SERVER
}
