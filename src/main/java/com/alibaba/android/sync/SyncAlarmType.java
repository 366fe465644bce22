/*
 * What part of the sync engine raised an alarm (SyncErrorListener.onSyncError).
 */
package com.alibaba.android.sync;

public enum SyncAlarmType {
}
