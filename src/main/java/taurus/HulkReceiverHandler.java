/*
 * Receives pushes for the "hulk" service and hands each entry of a HulkPushModel to a
 * SyncPushListener, keyed by the last segment of its topic. An entry whose dt names a codec is
 * decoded into a SyncPushModel and re-encoded with the common encoder before delivery; other
 * entries pass through unchanged. The listener's acknowledgement is forwarded to the message ack,
 * and every delivery carries the same extras map.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.sync.SyncPushListener;
import com.alibaba.wukong.hulk.idl.HulkPushModel;
import com.alibaba.wukong.hulk.idl.PushDataModel;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.HashMap;

public class HulkReceiverHandler extends ReceiverMessageHandler {

    public static final String TAG = "HulkReceiverMessageHandler";
    public static final String PLAIN_TYPE = "p";

    public final SyncPushListener listener;
    /**
     * Shared by all deliveries and not changed after the constructor; it holds only the "hulk" =
     * "1" entry.
     */
    public final HashMap<String, String> extras;

    public HulkReceiverHandler(SyncPushListener listener) {
        super("hulk", HulkPushModel.class);// service name is "hulk"
        this.listener = listener;
        this.extras = new HashMap<>();
        extras.put("hulk", "1");
    }

    /**
     * Returns the text after the last slash: "a/b/c" gives "c" and "a/" gives an empty string.
     * Null, empty or slash-free input gives null.
     */
    private String lastSegment(String path) {
        String segment = null;

        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf("/");
            if (index >= 0) {
                segment = path.substring(index + 1);
            }
        }
        return segment;
    }

    @Override
    public void onReceived(Object object, ReceiverMessageHandler.a_2 ack) {
        handleHulkPush((HulkPushModel) object, ack);
    }

    public void handleHulkPush(HulkPushModel model, final ReceiverMessageHandler.a_2 ack) {
        // A null model or an empty list fails the ack once and delivers nothing.
        if (model == null) {
            AckHelper.ackFailed(ack, "hulkPushModel is null");
            return;
        }
        if (model.pushDataList == null || model.pushDataList.isEmpty()) {
            AckHelper.ackFailed(ack, "pushDataList is null");
            return;
        }

        TraceUploader.logSyncV2(TAG, "Receive HulkPushModel list size:", model.pushDataList.size());

        // Null entries and entries without data are skipped with no ack call.
        for (PushDataModel pushData : model.pushDataList) {
            if (pushData == null) {
                continue;
            }
            byte[] bytes = pushData.data;

            if (bytes == null) {
                continue;
            }
            try {
                final String dt = pushData.dt;
                // An empty dt or the plain type "p" means the received bytes are delivered as they
                // are.
                if (!TextUtils.isEmpty(dt) && !TextUtils.equals(dt, PLAIN_TYPE)) {
                    SyncPushModel syncPushModel = (SyncPushModel) Codecs.getCodec(dt).decode(pushData.data, SyncPushModel.class);
                    bytes = CommonUtils2.getLogger().encode(syncPushModel, false);
                    TraceUploader.logSyncV2(TAG, "is tl2:", SyncPushHelper.isTl2Push(syncPushModel));
                }
                TraceUploader.logSyncV2(TAG, "Hulk topic:", pushData.topic);
                final String topic = lastSegment(pushData.topic);
                // Every entry in the list shares the one message ack and its mid.
                listener.onRecvPush(topic, bytes, ack.getMid(), new ByteDataListener() {
                    @Override
                    public void onData(int code, byte[] data) {
                        // Errors from ack are logged and swallowed, so they never reach the
                        // listener.
                        try {
                            ack.ack(code, data);
                            TraceUploader.logSyncV2(TAG, "ackStatus code:", code);
                        } catch (Throwable throwable) {
                            TraceUploader.logSyncV2(TAG, "ackStatus error:", throwable.getMessage());
                        }
                    }
                }, extras);
            } catch (Exception e) {
                // In debug mode the error is rethrown and ends the loop. Otherwise the ack is
                // failed and the loop goes on to the next entry.
                if (SyncUtils.isDebugMode()) {
                    throw new RuntimeException(e);
                } else {
                    AckHelper.ackFailed(ack, "client error " + e.getMessage());
                    TraceUploader.logSyncV2(TAG, "hulk data cast error:", e.getMessage());
                }
            }
        }
    }
}
