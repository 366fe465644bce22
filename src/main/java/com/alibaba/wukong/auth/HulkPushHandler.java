/*
 * Receives batches of push data on the "hulk" channel and routes each entry by the last path
 * segment of its topic. onReceived casts the incoming object and passes it to dispatchPushData.
 * That method decodes each payload into a SyncPushModel with the codec named by its data type,
 * then starts the matching down-sync or para task with the shared callback. Entries with an
 * unknown topic or an undecodable payload are acked as failed one at a time, and the rest of the
 * batch continues.
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;

import com.alibaba.wukong.hulk.idl.HulkPushModel;
import com.alibaba.wukong.hulk.idl.PushDataModel;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.SyncParaService;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.List;

import taurus.AckHelper;
import taurus.Codecs;
import taurus.TraceUploader;

/**
 * Hulk push的消息处理handler <br/>
 * 主要负责消息路由分发，以及Hulk消息的适配 <br/>
 */
public class HulkPushHandler extends ReceiverMessageHandler {

    public HulkPushHandler() {
        // Registers under "hulk" with HulkPushModel as the model class; the cast in onReceived
        // relies on this pairing.
        super("hulk", com.alibaba.wukong.hulk.idl.HulkPushModel.class);
    }

    /**
     * 处理push过来的消息
     * @param pushModel hulk push消息
     * @param callback 结果回调
     */
    public void dispatchPushData(HulkPushModel pushModel, final a_2 callback) {
        // pushModel itself must be non-null here; only its list may be null or empty, which
        // returns with no ack.
        TraceUploader.logTrace("SyncService", "Receive HulkPushModel list size " + (pushModel.pushDataList != null ? pushModel.pushDataList.size() : "0"), "base");

        if(pushModel.pushDataList == null || pushModel.pushDataList.isEmpty()){
            return;
        }

        for (PushDataModel pushData : pushModel.pushDataList) {
            // Null entries and entries without data are skipped silently, without any ack.
            if (pushData == null || pushData.data == null) {
                continue;
            }

            String dataType = pushData.dt;
            if(TextUtils.isEmpty(dataType)) {
                // An empty data type falls back to the codec named "p".
                dataType = "p";
            }
            TraceUploader.logTrace("SyncService","Hulk topic " + pushData.topic, "base");
            // For example, "/push/synca" becomes "synca". A topic without "/" gives null, which
            // fails isSyncTopic and is acked as failed.
            String topic = getTopicName(pushData.topic);
            if (!isSyncTopic(topic)) {
                TraceUploader.logTrace("SyncService","Invalid topic for hulk", "base");
                AckHelper.ackFailed(callback, " Topic do not support");
                continue;
            }
            SyncPushModel syncPushModel = null;
            try {
                // Any decode exception is swallowed and leaves the model null, so the failed ack
                // below covers it.
                syncPushModel = Codecs.get(dataType).decode(pushData.data, SyncPushModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null == syncPushModel) {
                // 解析push模型异常，直接回调
                AckHelper.ackFailed(callback, "Data cast exception");
                continue;
            }
            // Every topic accepted by isSyncTopic has a case here, so each accepted entry is
            // dispatched exactly once.
            switch (topic) {
                case "synca":
                    SyncService.getInstance().startDownSync(SyncType.SYNC_A, syncPushModel, callback);
                    break;
                case "syncb":
                    SyncService.getInstance().startDownSync(SyncType.SYNC_B, syncPushModel, callback);
                    break;
                case "sync":
                    SyncService.getInstance().startDownSync(SyncType.SYNC, syncPushModel, callback);
                    break;
                case "syncDev":
                    SyncService.getInstance().startDownSyncDevice(syncPushModel, callback);
                    break;
                case "para":
                    SyncParaService.getInstance().startTask(syncPushModel, callback);
                    break;
                case "unitFo":
                    SyncService.getInstance().startDownSync(SyncType.SYNC_UNIT_FO, syncPushModel, callback);
                    break;
            }
        }
    }

    /**
     * This list must match the switch cases in dispatchPushData. A topic added only here is
     * dropped with no ack; a topic added only there is acked as failed.
     */
    public final boolean isSyncTopic(String topic){
        if(TextUtils.isEmpty(topic)) return false;

        return (topic.equals("synca") || topic.equals("syncb")
             || topic.equals("sync") || topic.equals("syncDev")
             || topic.equals("para") || topic.equals("unitFo"));
    }

    @Override public void onReceived(Object pushModel, a_2 callback) {
        dispatchPushData((HulkPushModel) pushModel, callback);
    }

    public final String getTopicName(String fullTopic) {
        if (TextUtils.isEmpty(fullTopic)) {
            return null;
        }
        // Takes the text after the last slash, so "a/b/synca" gives "synca", and a trailing slash
        // such as "a/" gives an empty name.
        int lastIndex = fullTopic.lastIndexOf("/");
        if (lastIndex >= 0) {
            return fullTopic.substring(lastIndex + 1);
        }
        return null;
    }

}
