/*
 * The network state that the app reports to the native sync engine (SyncManager.notifyNetworkStatusChange).
 */
package com.alibaba.android.sync;

public enum SyncNetworkStatus {
}
