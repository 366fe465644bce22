/*
 * Push receiver for the "syncDev" topic that logs each payload decoded as SyncPushModel and passes
 * it, with its ack, to SyncService's device down-sync.
 */
package taurus;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.SyncService;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class SyncDeviceHandler extends ReceiverMessageHandler {
    public SyncDeviceHandler(){
        super("syncDev", SyncPushModel.class);
    }

    @Override
    public void onReceived(Object message, a_2 callback) {
        // The cast throws ClassCastException for any other payload type.
        handleSyncPush((SyncPushModel) message, callback);
    }

    public void handleSyncPush(SyncPushModel message, a_2 callback) {
        TraceUploader.logSyncV2("SyncDeviceHandler", "onReceived sync device V1 data");
        SyncService.getInstance().startDownSyncDevice(message, callback);
    }
}
