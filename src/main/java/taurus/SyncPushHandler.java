/*
 * Takes sync pushes for one topic, encodes them to bytes and hands them to a SyncPushListener
 * along with a way to acknowledge them. onReceived forwards to handlePush. handlePush logs the
 * push and notifies SyncStatusNotifier for the "sync" topic, then encodes the model and calls the
 * listener. The listener answers later through ByteDataListener.onData, which acknowledges the
 * push with the returned code and bytes. If encoding or dispatch fails, debug mode rethrows;
 * otherwise a client error is reported on the same ack.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.sync.SyncPushListener;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.SyncStatusNotifier;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.HashSet;
import java.util.List;

public class SyncPushHandler extends ReceiverMessageHandler<SyncPushModel> {

    public static final String TAG = "SyncReceiverMessageHandler";
    public final String topic;
    public final SyncPushListener listener;

    public SyncPushHandler(String topic, SyncPushListener listener) {
        super(topic, SyncPushModel.class);
        this.topic = topic;
        this.listener = listener;
    }

    @Override
    public void onReceived(SyncPushModel msg, a_2 ack) {
        handlePush(msg, ack);
    }

    public void handlePush(final SyncPushModel receivedData, final a_2 ack) {
        // The types are computed before the try so that the catch block can still log them when
        // encoding fails.
        List<Integer> typeList = SyncPushHelper.getObjectTypes(receivedData);
        try {
            // A null push or a null package gives 0 and skips the unboxing.
            long minCreateTime = receivedData == null || receivedData.syncPushPackage == null ? 0 : CommonUtils2.unboxLong(receivedData.syncPushPackage.minCreateTime);
            TraceUploader.logSyncV2(TAG, "sync v2 topic:", topic, " onReceived data...:", hashCode(),
                ", mid:", ack.getMid(), ", tl2:", SyncPushHelper.isTl2Push(receivedData),
                ", minCreateTime:", minCreateTime,
                ", type size:", typeList.size(), ", type:", new HashSet<Integer>(typeList));

            // notify receive of sync v2 push
            if (TextUtils.equals(topic, "sync")) {
                SyncStatusNotifier.getInstance().onSyncReceive(receivedData);
            }

            byte[] data = CommonUtils2.getLogger().encode(receivedData, false);

            // notify
            listener.onRecvPush(topic, data, ack.getMid(), new ByteDataListener() {
                @Override
                public void onData(int errorCode, byte[] data) {
                    try {
                        ack.ack(errorCode, data);

                        TraceUploader.logSyncV2(TAG, "ackStatus code:", errorCode, ", mid:", ack.getMid());
                    } catch (Throwable e) {
                        TraceUploader.logSyncV2(TAG, "ackStatus error:", e.getMessage(), ", mid:", ack.getMid());
                    }
                }
            }, null);

        } catch (Exception e) {
            // In debug mode the failure is wrapped and rethrown so it shows up at once. Otherwise
            // the ack carries a client error, the failure is logged, and no exception leaves this
            // method.
            if (SyncUtils.isDebugMode()) {
                throw new RuntimeException(e);
            } else {
                AckHelper.ackFailed(ack, "client error " + e.getMessage());

                TraceUploader.logSyncV2(TAG, "sync data cast error, topic:", topic, ", object type:", new HashSet<Integer>(typeList),
                    ", error:", e.getMessage());
            }
        }
    }
}
