/*
 * Receives pushes on the "para" topic, logs the optional extra type and passes the SyncPushModel
 * with its receiver to SyncParaService.startTask rather than to SyncService.
 */
package taurus;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.SyncParaService;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * sync para handler
 */
public class SyncParaHandler extends ReceiverMessageHandler {
    public SyncParaHandler() {
        super("para", SyncPushModel.class);
    }

    @Override
    public void onReceived(final Object data, final a_2 receiver) {
        handlePush((SyncPushModel) data, receiver);
    }

    public void handlePush(SyncPushModel data, a_2 receiver) {
        TraceUploader.logSyncV2("SyncService", "SyncParaHandler Receive type=" + (data.syncExtraType != null ? data.syncExtraType.type : ""), "base");
        SyncParaService.getInstance().startTask(data, receiver);
    }
}
