/*
 * Receives pushes on the "syncb" topic, casts the payload to SyncPushModel and hands it with its
 * receiver to SyncService as a SYNC_B down sync, logging the push's extra type first.
 */
package taurus;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * sync b handler
 * register handler for sync b push
 */
public class SyncBPushHandler extends ReceiverMessageHandler {
    public SyncBPushHandler() {
        super("syncb", SyncPushModel.class);
    }

    @Override
    public void onReceived(final Object data, final a_2 receiver) {
        handlePush((SyncPushModel)data, receiver);
    }

    public void handlePush(SyncPushModel data, a_2 receiver) {
        // syncExtraType is optional, so an empty string is logged when it is null.
        TraceUploader.logSyncV2("SyncService", "Receive SyncBPushModel type=" + (data.syncExtraType != null ? data.syncExtraType.type : ""), "base");
        SyncService.getInstance().startDownSync(SyncType.SYNC_B, data, receiver);
    }
}
