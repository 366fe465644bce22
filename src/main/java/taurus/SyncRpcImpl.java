/*
 * Implements SyncChannel on top of the RPC SyncService and the push receiver. The three sendRpc
 * methods follow one pattern. They wrap the listener in a SyncRequestHandler2, decode the bytes
 * into a SyncInfoModel and build an RpcRequest routed by the model's unit. They then call the
 * matching service method. Any exception along the way, including a decode failure, goes back
 * through the same handler as an exception with a null code. removeTopic removes a topic from the
 * push receiver's subscription map, and registerPushListener logs that map's current handler for
 * the topic.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.sync.SyncPushListener;
import com.alibaba.android.sync.SyncRpcAckDiffListener;
import com.alibaba.android.sync.SyncRpcGetDiffListener;
import com.alibaba.android.sync.SyncRpcGetStateListener;
import com.alibaba.wukong.idl.sync.client.SyncService;
import com.alibaba.wukong.idl.sync.models.SyncInfoModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.protocol.android.LWP;

public class SyncRpcImpl implements SyncChannel {
    public static final String TAG = "SyncRpcImpl";

    public SyncRpcImpl() {
    }

    /**
     * The code is null, so SyncRequestHandler2 applies its parse default, and the exception
     * message becomes the reason.
     */
    private void handleError(SyncRequestHandler2 handler, Exception e) {
        handler.onException(null, e.getMessage());
    }

    @Override
    public long getSyncCursor() {
        // The cursor is not a stored position; it is the current server time returned by LWP.
        return LWP.currentServerTime();
    }

    @Override
    public void removeTopic(String topic) {
        TraceUploader.logSyncV2(TAG, "unsubscribe topic:", topic);

        SyncUtils.unsubscribe(topic);
    }

    @Override
    public void registerPushListener(String topic, SyncPushListener listener) {
        // A null listener is only logged and counted as a send error, and the method carries on.
        // The three sendRpc methods do the same.
        if (listener == null) {
            TraceUploader.logSyncV2(TAG, "native SyncPushListener is null");
            LoadRateReporter.getInstance().reportSendError("SyncPushListener");
        }

        // The "hulk" topic gets a HulkReceiverHandler; every other topic gets a SyncPushHandler
        // bound to that topic.
        ReceiverMessageHandler receiverMessageHandler = TextUtils.equals(topic, "hulk") ? new HulkReceiverHandler(listener) : new SyncPushHandler(topic, listener);
        TraceUploader.logSyncV2(TAG, "subscribe topic:", topic, ", object:", receiverMessageHandler.hashCode());

        // Only logs which handler the push receiver currently holds for this topic.
        SyncUtils.checkHandler(topic);
    }

    @Override
    public void sendRpcAckDiff(byte[] data, SyncRpcAckDiffListener listener) {
        if (listener == null) {
            TraceUploader.logSyncV2(TAG, "native AckDiffListener is null");
            LoadRateReporter.getInstance().reportSendError("AckDiffListener");
        }

        // The handler is created before the try so that a decode failure can still reach the
        // listener through handleError.
        SyncRequestHandler2 handler = new SyncRequestHandler2(listener);

        try {
            SyncInfoModel syncInfo = CommonUtils2.getLogger().decode(data, SyncInfoModel.class);
            // convertDo returns its input unchanged, so the RPC result reaches the handler as is.
            // The getDiff and getState requests below do the same for their model types.
            RpcRequest<Void, Void> request = new RpcRequest<Void, Void>(handler, syncInfo.unit) {
                public Void convertDo(Void void_) {
                    return void_;
                }
            };

            TraceUploader.logSyncV2(TAG, "ackDiff, handler id:", request.getMid());
            ServiceFactory.get(SyncService.class).ackDiff(syncInfo, request);
        } catch (Exception e) {
            handleError(handler, e);
        }
    }

    @Override
    public void sendRpcGetDiff(byte[] data, SyncRpcGetDiffListener listener) {
        if (listener == null) {
            TraceUploader.logSyncV2(TAG, "native GetDiffListener is null");
            LoadRateReporter.getInstance().reportSendError("GetDiffListener");
        }

        SyncRequestHandler2 handler = new SyncRequestHandler2(listener);
        try {
            SyncInfoModel syncInfo = CommonUtils2.getLogger().decode(data, SyncInfoModel.class);
            RpcRequest<SyncPushPackageModel, SyncPushPackageModel> request = new RpcRequest<SyncPushPackageModel, SyncPushPackageModel>(handler, syncInfo.unit) {
                @Override
                public SyncPushPackageModel convertDo(SyncPushPackageModel model) {
                    return model;
                }
            };

            TraceUploader.logSyncV2(TAG, "getDiff, handler id:", request.getMid());
            ServiceFactory.get(SyncService.class).getDiff(syncInfo, request);
        } catch (Exception e) {
            handleError(handler, e);
        }
    }

    @Override
    public void sendRpcGetState(byte[] data, SyncRpcGetStateListener listener) {
        if (listener == null) {
            TraceUploader.logSyncV2(TAG, "native GetStateListener is null");
            LoadRateReporter.getInstance().reportSendError("GetStateListener");
        }

        SyncRequestHandler2 handler = new SyncRequestHandler2(listener);
        try {
            SyncInfoModel syncInfo = CommonUtils2.getLogger().decode(data, SyncInfoModel.class);
            RpcRequest<SyncInfoModel, SyncInfoModel> request = new RpcRequest<SyncInfoModel, SyncInfoModel>(handler, syncInfo.unit) {
                @Override
                public SyncInfoModel convertDo(SyncInfoModel model) {
                    return model;
                }
            };

            TraceUploader.logSyncV2(TAG, "getState, handler id:", request.getMid());
            ServiceFactory.get(SyncService.class).getState(syncInfo, request);
        } catch (Exception e) {
            handleError(handler, e);
        }
    }
}
