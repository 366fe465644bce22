/*
 * Receives each log line together with its SyncLogLevel.
 */
package taurus;

import com.alibaba.android.sync.SyncLogLevel;

public interface SyncLogListener {
    void onLog(SyncLogLevel level, String log);
}
