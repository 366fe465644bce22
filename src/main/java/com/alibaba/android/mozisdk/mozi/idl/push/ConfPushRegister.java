/*
 * Registers the meeting pushes on the sync channel "mozi.channel". The conference push type
 * carries MoziConfPushModel, which goes to the given broadcast, to the handler of its push type
 * (member status, member command, permissions and, when allowed, room migration) with the detail
 * model it carries, and then to the raw handlers of ConfPushEventDispatcher. Ops and subtitle
 * pushes are taken and acknowledged (no part of the app reads them); live-status and license-info
 * pushes go to their handlers in this package.
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import android.content.Context;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfPushModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubtitleMessageModel;
import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsEventModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.FlashConfUtils;

public final class ConfPushRegister {
    private static final String CHANNEL = "mozi.channel";

    /** The handlers of the conference push, by the push type each one takes. */
    private static final Map<Integer, ConfPushTypeHandler<?>> TYPE_HANDLERS = new ConcurrentHashMap<>();

    private ConfPushRegister() {
    }

    /**
     * confMigrate adds the room-migration handler; the redial-feedback and document-resolution
     * flags have no push handler of their own in this SDK and change nothing here.
     */
    public static void registerConfPush(Context context, int pushType, boolean redialFeedback, boolean documentResolution,
                                        boolean confMigrate, ConfPushModelBroadcast broadcast) {
        registerTypeHandler(new ConfMemberStatusPushHandler());
        registerTypeHandler(new ConfMemberCommandPushHandler());
        registerTypeHandler(new ConfPermissionPushHandler());
        if (confMigrate) {
            registerTypeHandler(new ConfMigrateMsgPushHandler());
        }
        new ConfPushModelHandler(pushType, broadcast);
    }

    private static void registerTypeHandler(ConfPushTypeHandler<?> handler) {
        TYPE_HANDLERS.put(handler.getPushType(), handler);
    }

    /** Hands the detail model that the push carries to the handler of its push type, if both exist. */
    private static void dispatchToTypeHandler(MoziConfPushModel model) {
        ConfPushTypeHandler<?> handler = model.pushType == null ? null : TYPE_HANDLERS.get(model.pushType);
        if (handler != null) {
            deliver(handler, model);
        }
    }

    private static <T> void deliver(ConfPushTypeHandler<T> handler, MoziConfPushModel model) {
        Object detail = FlashConfUtils.INSTANCE.findFieldValueByType(model, handler.getModelClass());
        if (detail != null) {
            long time = model.pushTime == null ? 0L : model.pushTime;
            handler.onReceived(Collections.singletonList(handler.getModelClass().cast(detail)), time);
        }
    }

    public static void registerOpsPush(int pushType) {
        new AckHandler<>(pushType, MoziOpsEventModel.class);
    }

    public static void registerSubtitlePush(int pushType) {
        new AckHandler<>(pushType, MoziSubtitleMessageModel.class);
    }

    public static void registerConfLivePush(int pushType) {
        new ConfLivePushDispatchHandler(pushType);
    }

    public static void registerLicenseInfoPush() {
        new ConfLicenseInfoPushHandler();
    }

    /** Acknowledges each batch of its push type. */
    private static final class AckHandler<T> extends SyncDataHandler<T> {
        AckHandler(int pushType, Class<T> modelClass) {
            super(SyncType.SYNC_B, CHANNEL, pushType, modelClass);
        }

        @Override
        public void onReceived(List<T> dataList, SyncAck ack) {
            if (ack != null) {
                ack.success();
            }
        }
    }

    /**
     * Acks each batch, then hands every non-null model to the broadcast (if any), the handler of its
     * push type and the raw handlers.
     */
    private static final class ConfPushModelHandler extends SyncDataHandler<MoziConfPushModel> {
        private final ConfPushModelBroadcast broadcast;

        ConfPushModelHandler(int pushType, ConfPushModelBroadcast broadcast) {
            super(SyncType.SYNC_B, CHANNEL, pushType, MoziConfPushModel.class);
            this.broadcast = broadcast;
        }

        @Override
        public void onReceived(List<MoziConfPushModel> dataList, SyncAck ack) {
            if (ack != null) {
                ack.success();
            }
            if (dataList == null) {
                return;
            }
            for (MoziConfPushModel model : dataList) {
                if (model == null) {
                    continue;
                }
                if (broadcast != null) {
                    broadcast.onPush(model);
                }
                dispatchToTypeHandler(model);
                ConfPushEventDispatcher.getInstance().dispatchPushModel(model);
            }
        }
    }
}
