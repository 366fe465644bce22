/*
 * Push receiver for the "synca" topic. Each SyncPushModel is traced with its extra type, then
 * started as a SYNC_A down-sync together with its ack.
 */
package taurus;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class SyncAHandler extends ReceiverMessageHandler {
    public SyncAHandler() {
        super("synca", SyncPushModel.class);
    }

    @Override
    public void onReceived(Object message, a_2 callback) {
        handleSyncAPush((SyncPushModel) message, callback);
    }

    public void handleSyncAPush(SyncPushModel message, a_2 callback) {
        // The extra type is logged as an empty string when syncExtraType is missing, but message
        // itself must not be null.
        TraceUploader.logTrace(
                "SyncService",
                "Receive SyncAPushModel type=" + (message.syncExtraType != null ? message.syncExtraType.type : ""),
                "base"
                );
        SyncService.getInstance().startDownSync(SyncType.SYNC_A, message, callback);
    }
}
