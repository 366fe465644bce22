/*
 * Static helpers for the sync layer. They load the native sync library, read and edit the push
 * receiver's private topic-to-handler map by reflection, and build fresh SyncInfo records and the
 * v1 SyncContextModel. They also prepare stream preferences with default timeouts and retries.
 * reset and fetchSyncContext together fall back from the v2 native store to v1. fetchSyncContext
 * loads the library, installs a log bridge and reads the stored sync info for four sources; reset
 * writes the resulting topics and unit topics into the v1 services and then clears the flag. The
 * soLoaded flag and the cached reflective Field are the only shared state.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.sync.SyncDataExtend;
import com.alibaba.android.sync.SyncDispatchTimeoutOption;
import com.alibaba.android.sync.SyncErrClientCode;
import com.alibaba.android.sync.SyncLogLevel;
import com.alibaba.android.sync.SyncManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.sync.models.SyncChannelListModel;
import com.alibaba.wukong.idl.sync.models.SyncContextModel;
import com.alibaba.wukong.idl.sync.models.SyncInfoModelList;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncMinCreateTimeManager;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.impl.SyncInfo;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.protocol.util.StringUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncUtils {
    public static final String TAG = "SyncUtils";

    /**
     * Set to true only after a successful load; it is volatile so other threads see the result
     * without locking.
     */
    public static volatile boolean soLoaded;
    /**
     * Cached after the first successful lookup so the reflective search runs once. If the lookup
     * fails it stays null and the next call tries again.
     */
    public static volatile Field mapField;

    public static void unsubscribe(String topic) {
        // A null map means the reflective read failed, and nothing is removed.
        Map<String, ReceiverMessageHandler<Object>> map = getSubscribeMap();
        if (map != null) {
            map.remove(topic);
        }
    }

    //统一跟新minCreateTime
    public static void registerMinCreateTimeOnAck(SyncMergeAck syncMergeAck, final SyncDataExtend data, final String topic) {
        // Returns without registering unless there is an ack, data, a positive minCreateTime and
        // the topic is exactly "3". For example, minCreateTime 0 or topic "sync" registers
        // nothing.
        if (syncMergeAck == null || data == null || TextUtils.isEmpty(topic)
            || data.minCreateTime <= 0 || !"3".equals(topic)) {
            return;
        }

        // The callback saves minCreateTime under data.unit only on the success path, and it always
        // returns true. The failure path does nothing.
        syncMergeAck.addBeforeCallback(new SyncMergeAck.BeforeAckCallback() {
            @Override
            public boolean onBeforeAckSuccess() {
                SyncMinCreateTimeManager.getInstance().saveMinCreateTime(data.unit, data.minCreateTime);
                return true;
            }

            @Override
            public void onBeforeAckFailed() {

            }
        });
    }

    public static boolean loadSyncLibrary() {
        // After one success, later calls return true without touching the library. After a
        // failure, each call tries to load it again.
        if (!soLoaded) {
            try {
                System.loadLibrary("DtSync");

                soLoaded = true;
                TraceUploader.logSyncV2(TAG, "load so success");

                LoadRateReporter.getInstance().reportLoadSuccess();
            } catch (Throwable e) {
                soLoaded = false;
                TraceUploader.logSyncV2(TAG, "load so error,", e.getMessage());

                LoadRateReporter.getInstance().reportLoadFailure(e);
            }
        }

        return soLoaded;
    }

    public static boolean isDeviceFilter(SyncDataHandler.TypeFilter filter) {
        if (filter != null && filter.isDevice()) {
            return true;
        }
        return false;
    }

    public static boolean isSuccess(SyncError error) {
        // A null error counts as success, as does the SYNC_NO_ERROR client code; any other code is
        // a failure.
        if (error == null || error.code == SyncErrClientCode.SYNC_NO_ERROR.getValue()) {
            return true;
        }
        return false;
    }

    // reads the registered push handlers through reflection
    public static Map<String, ReceiverMessageHandler<Object>> getSubscribeMap() {
        try {
            if (mapField == null) {
                // The field is looked up on PushReceiver and read from its INSTANCE. The cast is
                // unchecked. A missing field or denied access is logged, and the method returns
                // null.
                Field field = PushReceiver.class.getDeclaredField("handlers");
                field.setAccessible(true);
                mapField = field;
            }
            return (Map<String, ReceiverMessageHandler<Object>>) mapField.get(PushReceiver.INSTANCE);
        } catch (Exception e) {
            TraceUploader.logSyncV2(TAG, "unsubscribe error: ", e.getMessage());
            return null;
        }
    }

    public static void checkHandler(String topic) {
        Map<String, ReceiverMessageHandler<Object>> map = getSubscribeMap();
        if (map != null) {
            ReceiverMessageHandler<Object> handler = map.get(topic);
            // Logs 0 when the map has no handler for the topic.
            TraceUploader.logSyncV2(TAG, "checkHandler topic:", topic,
                ", receiverMessageHandler:", handler != null ? handler.hashCode() : 0);
        }
    }

    public static SyncInfo newSyncInfo(String topic) {
        SyncInfo syncInfo = new SyncInfo();
        // Every counter starts at 0 and the too-long tag is empty, so the record carries no sync
        // progress for the topic.
        syncInfo.mHighPts = 0L;
        syncInfo.mSeq = 0L;
        syncInfo.mPts = 0L;
        syncInfo.mTimestamp = 0L;
        syncInfo.mTooLong2Tag = "";
        syncInfo.mTopic = topic;
        return syncInfo;
    }

    public static String getSyncInfoDir() {
        long openId = AuthService.getInstance().getOpenId();
        // The path is the app files dir, then sync_sdk, then the openId, so each account gets its
        // own directory. The directory is created if it is missing or is not a directory, and the
        // mkdirs result is only logged.
        String dbName = AuthService.getInstance().getContext().getFilesDir().getPath()
            + File.separator + "sync_sdk" + File.separator + openId;

        File tmpFile = new File(dbName);
        if (!tmpFile.exists() || !tmpFile.isDirectory()) {
            TraceUploader.logSyncV2(TAG, "mkdirs result:", tmpFile.mkdirs());
        }

        TraceUploader.logSyncV2(TAG, "sync info v2 path, openId:", openId, ", path:", dbName);

        return dbName;
    }

    public static SyncContextModel buildSyncContext() {
        SyncContextModel syncContextModel = new SyncContextModel();
        SyncInfo syncInfo = SyncService.getInstance().getSyncInfo();
        // Missing records for "sync" and "synca" are replaced by zeroed ones, so both keys are
        // always present in topics.
        if (syncInfo == null) {
            syncInfo = SyncUtils.newSyncInfo("sync");
        }

        syncContextModel.topics = new HashMap<>();
        syncContextModel.topics.put("sync", SyncInfo.toSyncTopicModel(syncInfo));

        SyncInfo syncAInfo = SyncService.getInstance().getSyncAInfo();
        if (syncAInfo == null) {
            syncAInfo = SyncUtils.newSyncInfo("synca");
        }
        syncContextModel.topics.put("synca", SyncInfo.toSyncTopicModel(syncAInfo));

        syncContextModel.unitTopics = new HashMap<String, SyncChannelListModel>();
        List<String> copy = SyncTypeNames.copyTypeNames();
        for (String topic : copy) {
            // Empty type names are skipped, and a topic whose list converts to null is left out of
            // unitTopics.
            if (TextUtils.isEmpty(topic)) {
                continue;
            }

            List<SyncInfo> copySyncInfos = UnitTopicSyncInfoManager.getInstance().getSyncInfos(topic);
            SyncChannelListModel model = SyncInfo.toSyncChannelListModel(copySyncInfos);
            if (model != null) {
                syncContextModel.unitTopics.put(topic, model);
            }
        }

        TraceUploader.logSyncV2(TAG, "get v1 syncContextModel:", syncContextModel);
        return syncContextModel;
    }

    public static SyncStreamPreference buildSyncInfoRequest(String sourceId) {
        SyncStreamPreference streamPreference = new SyncStreamPreference();
        // A null sourceId gives an empty stream id and an empty stream name.
        streamPreference.streamId = sourceId == null ? "" : sourceId;
        streamPreference.streamName = sourceId == null ? "" : sourceId;

        streamPreference.timeoutPreference = defaultTimeoutOption();

        SyncExponentialPreference retryPolicy = new SyncExponentialPreference();
        // The same policy object fills both retry slots.
        streamPreference.retryPreference = new SyncStreamRetryPreference(retryPolicy, retryPolicy);

        streamPreference.cachePreference = new SyncStreamCachePreference();

        return streamPreference;
    }

    public static void reset() {
        // Does nothing unless the previous run had sync v2 enabled. The flag is cleared only after
        // all three updates succeed, so a failure leaves it set and the next reset runs the
        // downgrade again.
        if (AuthOptions.isLastTimeSyncEnabled()) {
            SyncContextModel syncInfo = fetchSyncContext();

            try {
                LoadRateReporter.getInstance().reportDowngrade(true);

                TraceUploader.logSyncV2(TAG, "last use sync v2, update sync v1 info, id:", AuthService.getInstance().getOpenId());
                // A null context passes null to each of the three updates.
                SyncService.getInstance().updateSyncInfo(syncInfo != null ? syncInfo.topics : null);
                SyncService.getInstance().updateSyncAInfo(syncInfo != null ? syncInfo.topics : null);
                UnitTopicSyncInfoManager.getInstance().updateSyncInfos(syncInfo != null ? syncInfo.unitTopics : null);
                AuthOptions.setLastTimeSyncEnabled(false);

            } catch (Throwable e) {

                // A failure is only reported as a failed downgrade; the throwable is not rethrown.
                LoadRateReporter.getInstance().reportDowngrade(false);
            }
        }
    }

    public static SyncContextModel fetchSyncContext() {
        SyncContextModel syncInfo;
        if (SyncUtils.loadSyncLibrary()) {
            // 设置logger的回调
            SyncManager.setLogHandler3(SyncLogLevel.LOG_DEBUG, new SyncLogListener() {
                @Override
                public void onLog(SyncLogLevel level, String logData) {
                    if (level != null && !TextUtils.isEmpty(logData)
                        && level.getValue() > SyncLogLevel.LOG_DEBUG.getValue()) {
                        TraceUploader.logSyncSdk("SYNC PROXY", "level: ", level.name(), ", content: ", logData);
                    }
                }
            });

            SyncInfoModelList syncInfoModelList = null;
            ArrayList<String> sources = new ArrayList<String>();
            sources.add("sync");
            sources.add("synca");
            sources.add("syncb");
            sources.add("unitFo");
            try {
                // If reading or decoding fails, syncInfoModelList stays null, and toContextModel
                // is still called with it.
                byte[] syncInfoList = SyncManager.getStreamSyncContext2(getSyncInfoDir(), null, sources);
                syncInfoModelList = CommonUtils2.getLogger().decode(syncInfoList, SyncInfoModelList.class);

            } catch (Exception e) {
                TraceUploader.logSyncV2(TAG, StringUtils.getAppendString("getStreamSyncContext error,", e.getMessage()));
            }

            syncInfo = SyncInfoModelList.toContextModel(syncInfoModelList);

            TraceUploader.logSyncV2(TAG, "get v2 SyncInfoModelList:", syncInfoModelList,
                ", SyncContextModel:", syncInfo);

            // The empty-info metric is counted when the list, its syncInfoList or the converted
            // model is null.
            boolean emptySyncInfo = syncInfoModelList == null || syncInfoModelList.syncInfoList == null || syncInfo == null;
            if (emptySyncInfo) {
                LoadRateReporter.getInstance().reportEmptySyncInfo();
            }
        } else {
            LoadRateReporter.getInstance().reportSyncInfoError("get sync info");

            TraceUploader.logSyncV2(TAG, "load so fail, switch to v1, reset sync info");
            // When the library can't load, a new empty model is returned instead of null.
            syncInfo = new SyncContextModel();
        }

        return syncInfo;
    }

    public static SyncStreamTimeoutPreference defaultTimeoutOption() {
        SyncStreamTimeoutPreference timeoutPreference = new SyncStreamTimeoutPreference();
        timeoutPreference.dataDispatchOption = SyncDispatchTimeoutOption.RETRY;
        timeoutPreference.rebaseDispatchOption = SyncDispatchTimeoutOption.RETRY;
        // dataTimeout is 20 * 1000 = 20000 and rebaseTimeout is 60 * 1000 = 60000. Both dispatches
        // are set to RETRY on timeout.
        timeoutPreference.dataTimeout = 20 * 1000;
        timeoutPreference.rebaseTimeout = 60 * 1000;
        return timeoutPreference;
    }

    public static boolean isDebugMode() {
        return Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
    }

    public static SyncInfo newUnitSyncInfo(String topic, String unit) {
        // Same as newSyncInfo, except the record is also bound to the given unit.
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.mHighPts = 0L;
        syncInfo.mSeq = 0L;
        syncInfo.mPts = 0L;
        syncInfo.mTimestamp = 0L;
        syncInfo.mTooLong2Tag = "";
        syncInfo.mTopic = topic;
        syncInfo.mUnit = unit;
        return syncInfo;
    }
}
