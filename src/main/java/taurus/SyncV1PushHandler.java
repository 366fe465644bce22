/*
 * Receives pushes on the "sync" topic and only forwards them: the payload is cast to SyncPushModel
 * and passed with its receiver to SyncService as a SYNC down sync.
 */
package taurus;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * v1 push
 * 说明：只做数据接收，然后调用SyncService进行处理
 */
public class SyncV1PushHandler extends ReceiverMessageHandler {
    public SyncV1PushHandler() {
        super("sync", SyncPushModel.class);
    }

    @Override
    public void onReceived(final Object data, final a_2 receiver) {
        handlePush((SyncPushModel)data, receiver);
    }

    public void handlePush(SyncPushModel data, a_2 receiver) {
        // The log line records whether the push is a TL2 push, the message mid and the current
        // open id, so each push can be traced per user.
        TraceUploader.logSyncV2("SyncHandler", "onReceived sync V1 data, TL2:", SyncPushHelper.isTl2Push(data), ", mid:", receiver.getMid(), ", uid:", AuthService.getInstance().getOpenId());

        // handle push
        SyncService.getInstance().startDownSync(SyncType.SYNC, data, receiver);
    }
}
