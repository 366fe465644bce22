/*
 * Sync transport that sends three kinds of raw-byte request, each with its own listener type. It
 * also exposes a cursor getter and registers or removes push listeners per topic.
 */
package taurus;

import com.alibaba.android.sync.SyncPushListener;
import com.alibaba.android.sync.SyncRpcAckDiffListener;
import com.alibaba.android.sync.SyncRpcGetDiffListener;
import com.alibaba.android.sync.SyncRpcGetStateListener;

public interface SyncChannel {
    void sendRpcAckDiff(byte[] request, SyncRpcAckDiffListener listener);
    void sendRpcGetDiff(byte[] request, SyncRpcGetDiffListener listener);
    void sendRpcGetState(byte[] request, SyncRpcGetStateListener listener);
    long getSyncCursor();
    void registerPushListener(String topic, SyncPushListener listener);
    void removeTopic(String topic);
}
