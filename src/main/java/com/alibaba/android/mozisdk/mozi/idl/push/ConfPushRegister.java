/*
 * Registers the meeting pushes on the sync channel "mozi.channel". The conference push type
 * carries MoziConfPushModel, which goes to the given broadcast and then to the raw handlers of
 * ConfPushEventDispatcher. Ops and subtitle pushes are taken and acknowledged (no part of the app
 * reads them); live-status and license-info pushes go to their handlers in this package.
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import android.content.Context;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfPushModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubtitleMessageModel;
import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsEventModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

public final class ConfPushRegister {
    private static final String CHANNEL = "mozi.channel";

    private ConfPushRegister() {
    }

    /**
     * The redial-feedback, document-resolution and room-migration flags have no push handler of
     * their own in this SDK and change nothing here.
     */
    public static void registerConfPush(Context context, int pushType, boolean redialFeedback, boolean documentResolution,
                                        boolean confMigrate, ConfPushModelBroadcast broadcast) {
        new ConfPushModelHandler(pushType, broadcast);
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

    /** Acks each batch, then hands every non-null model to the broadcast (if any) and the raw handlers. */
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
                ConfPushEventDispatcher.getInstance().dispatchPushModel(model);
            }
        }
    }
}
