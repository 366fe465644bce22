/*
 * Receives pushes on the "unitFo" topic and forwards each SyncPushModel with its receiver to
 * SyncService as a SYNC_UNIT_FO down sync, the same path the "sync" and "syncb" topics use.
 */
package taurus;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * unit fo handler
 * register handler for unitFo push
 */
public class UnitFoPushHandler extends ReceiverMessageHandler {
    public UnitFoPushHandler() {
        super("unitFo", SyncPushModel.class);
    }

    @Override
    public void onReceived(Object data, a_2 receiver) {
        handlePush((SyncPushModel)data, receiver);
    }

    public void handlePush(SyncPushModel data, a_2 receivedMessage) {
        // An empty type is logged when syncExtraType is absent.
        TraceUploader.logSyncV2("SyncService", "Receive SyncUnitFoPushModel type=" + (data.syncExtraType != null ? data.syncExtraType.type : ""), "base");
        SyncService.getInstance().startDownSync(SyncType.SYNC_UNIT_FO, data, receivedMessage);
    }
}
