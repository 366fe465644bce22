/*
 * Callback that receives a sync alarm type, a client error code and a message.
 */
package taurus;

import com.alibaba.android.sync.SyncAlarmType;
import com.alibaba.android.sync.SyncErrClientCode;

public interface SyncErrorListener {
    void onSyncError(SyncAlarmType alarmType, SyncErrClientCode errorCode, String msg);
}
