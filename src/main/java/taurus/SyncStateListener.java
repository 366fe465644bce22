/*
 * Notified when a sync starts and ends, each flagged as rebase or not, and again on a rebase.
 */
package taurus;

import com.alibaba.android.sync.SyncDataExtend;
import com.alibaba.android.sync.SyncStreamAck;

public interface SyncStateListener {
    void onStartSync(boolean isRebase);
    void onEndSync(boolean isRebase);
    void onRebase(SyncDataExtend data, SyncStreamAck streamAck);
    String description();
}
