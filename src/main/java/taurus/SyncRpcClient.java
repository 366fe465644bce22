/*
 * Wraps the three sync RPCs on the remote SyncService: getDiff, getState and ackDiff. Each method
 * rejects a null SyncInfo through the callback with code "101002", writes traceBaseType into the
 * info's mUnit, builds an RpcRequest that adapts the response type for the callback, logs the
 * request mid and sends the info converted to its model. Results arrive through the RpcRequest,
 * not as return values.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.sync.client.SyncService;
import com.alibaba.wukong.idl.sync.models.SyncInfoModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.sync.impl.SyncInfo;
import com.selrovel.idl.client.ServiceFactory;

public class SyncRpcClient {
    /**
     * 获取diff
     * @param prevSyncInfo 上次的sync信息
     * @param traceBaseType 写入mUnit的值
     * @param callback 回调
     */
    public void getDiff2(SyncInfo prevSyncInfo, final String traceBaseType, Callback<SyncPushPackageModel> callback) {
        // Without a callback, a null prevSyncInfo is dropped silently.
        if (prevSyncInfo == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR param is null");
            }
            return;
        }

        // mUnit is set on the caller's own object before toModel, so the caller still sees the
        // change after this call.
        prevSyncInfo.mUnit = traceBaseType;

        // The response passes through unchanged, because the package model is already the type the
        // callback expects.
        final RpcRequest<SyncPushPackageModel, SyncPushPackageModel> request = new RpcRequest<SyncPushPackageModel, SyncPushPackageModel>(
            callback, traceBaseType) {
            @Override
            public SyncPushPackageModel convertDo(SyncPushPackageModel syncModel) {
                return toResult(syncModel);
            }

            public SyncPushPackageModel toResult(SyncPushPackageModel syncModel) {
                return syncModel;
            }
        };

        TraceUploader.logTrace("[TAG] Sync rpc", "[RPC] sync getDiff", request.getMid(), "base");
        ServiceFactory.get(SyncService.class).getDiff(prevSyncInfo.toModel(), request);
    }

    /**
     * 获取sync信息
     * @param syncInfo sync信息
     * @param traceBaseType 写入mUnit的值
     * @param callback 回调
     */
    public void getState3(SyncInfo syncInfo, final String traceBaseType, final Callback<SyncInfo> callback) {

        if (syncInfo == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR param is null");
            }
            return;
        }

        syncInfo.mUnit = traceBaseType;

        // Here the response needs converting: the SyncInfoModel from the server goes through
        // SyncInfo.fromModel before the callback sees it.
        RpcRequest<SyncInfoModel, SyncInfo> request = new RpcRequest<SyncInfoModel, SyncInfo>(callback, traceBaseType) {

            @Override
            public SyncInfo convertDo(SyncInfoModel syncInfoModel) {
                return toSyncInfo(syncInfoModel);
            }

            public SyncInfo toSyncInfo(SyncInfoModel syncInfoModel) {
                return SyncInfo.fromModel(syncInfoModel);
            }
        };

        TraceUploader.logTrace("[TAG] Sync rpc", "[RPC] sync getState", request.getMid(), "base");
        ServiceFactory.get(SyncService.class).getState(syncInfo.toModel(), request);
    }

    /**
     * 上报diff ack
     * @param syncInfo sync信息
     * @param traceBaseType 写入mUnit的值
     * @param callback callback
     */
    public void ackDiff2(SyncInfo syncInfo, String traceBaseType, Callback<Void> callback) {
        if (syncInfo == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR param is null");
            }
            return;
        }

        syncInfo.mUnit = traceBaseType;

        // ackDiff carries no result, so this request only reports completion or error to the
        // callback.
        RpcRequest<Void, Void> request = new RpcRequest<Void, Void>(callback, traceBaseType) {

            @Override
            public Void convertDo(Void aVoid) {
                return toVoid(aVoid);
            }

            public Void toVoid(Void aVoid) {
                return aVoid;
            }
        };

        TraceUploader.logTrace("[TAG] Sync rpc", "[RPC] sync ackDiff", request.getMid(), "base");
        ServiceFactory.get(SyncService.class).ackDiff(syncInfo.toModel(), request);
    }
}
