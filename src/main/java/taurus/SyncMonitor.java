/*
 * Sends sync statistics through StatsReporter2: push status counts, success and failure rates with
 * timing, unknown object types, internal errors and timeouts. Each report is a JSON string
 * describing the topic and the object types carried in the push payload. A failure while building
 * it is logged through TraceUploader and swallowed, leaving an empty string or no report.
 * Unknown-type, internal-error and timeout reports also add a failure-rate entry through
 * reportSyncResult with their own negative code. Only the status report from wrapAckCallback runs
 * on the monitor's executor; the others run on the caller's thread.
 */
package taurus;

import com.alibaba.wukong.WKExecutor;
import com.alibaba.wukong.auth.AppStateManager;
import com.alibaba.wukong.idl.sync.models.SyncDataModel;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.sync.AckCallbackWrapper;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncType;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SyncMonitor {

    public static SyncMonitor getInstance() {
        return InstanceHolder.getInstance();
    }

    public static final class InstanceHolder {
        public static final SyncMonitor INSTANCE = new SyncMonitor();

        public static SyncMonitor getInstance() {
            return INSTANCE;
        }
    }

    public static final String REASON_UNKNOWN_TYPE = "unknown_type";
    public static final String REASON_UNKNOWN_TYPE_BLACK_LIST = "unknown_type_black_list";
    public static final String REASON_INTERNAL_ERROR = "internal_error";
    public static final String REASON_TIMEOUT = "timeout";
    public static final int CODE_UNKNOWN_TYPE = -1;
    public static final int CODE_INTERNAL_ERROR = -2;
    public static final int CODE_TIMEOUT = -3;
    public static final String KEY_STATUS = "status";
    public static final String REALTIME_NOT_REAL = "not_real_time";
    public static final String REALTIME_REAL = "real_time";
    public static final String TYPE_SYNC = "sync";
    public static final String TAG = "SyncMonitor";
    /**
     * Runs status reports so that building their JSON stays off the thread that calls
     * wrapAckCallback.
     */
    public final WKExecutor executor = new GroupThreadExecutor("SyncMonitor", 4);
    /**
     * Object types that getRealTimeTag counts as real-time.
     */
    public final Set<Integer> realTimeTypes = new HashSet<>();
    /**
     * Object types counted under the black-list reason instead of the plain unknown-type reason.
     */
    public final List<Integer> unknownTypeBlackList = new ArrayList<>();

    private SyncMonitor() {
        {
            realTimeTypes.add(1000);
            realTimeTypes.add(1016);
            realTimeTypes.add(2434);
        }

        unknownTypeBlackList.add(16002);
        unknownTypeBlackList.add(16130);
    }

    /**
     * A push counts as real-time if any of its types is in realTimeTypes: [16002, 1016] gives
     * "real_time", [5] gives "not_real_time", and a null or empty list gives the string "null".
     */
    private String getRealTimeTag(List<Integer> types) {
        if (types != null && types.size() > 0) {
            Set<Integer> list = new HashSet<Integer>();
            list.addAll(types);
            list.retainAll(realTimeTypes);
            //取交集，判断是否实时数据
            if (list.isEmpty()) {
                return REALTIME_NOT_REAL;
            } else {
                return REALTIME_REAL;
            }
        }
        return "null";
    }

    /**
     * Returns null only for a null model; otherwise a possibly empty list of the non-null object
     * types, in payload order.
     */
    private List<Integer> collectObjectTypes(SyncPushModel pushModel) {
        if (pushModel == null) {
            return null;
        }
        List<Integer> types = new ArrayList<>();

        SyncPushPackageModel syncPushPackageModel = pushModel.syncPushPackage;
        if (syncPushPackageModel != null) {
            List<SyncDataModel> syncDataModels = syncPushPackageModel.data;
            if (syncDataModels != null) {
                for (SyncDataModel model : syncDataModels) {
                    if (model != null) {
                        if (model.objectType != null) {
                            types.add(model.objectType);
                        }
                    }
                }
            }
        }

        return types;
    }

    /**
     * collectObjectTypes never adds null, so the backward walk always returns the last element, or
     * null when there are no types.
     */
    private Integer lastObjectType(SyncPushModel pushModel) {
        List<Integer> types = collectObjectTypes(pushModel);
        if (types == null || types.isEmpty()) {
            return null;
        }

        for (int i = types.size() - 1; i >= 0; i--) {
            Integer t = types.get(i);
            if (t != null) {
                return t;
            }
        }

        return null;
    }

    /**
     * 构建状态监控的 JSON，失败时返回空串
     */
    private String buildStatusJson(String topic, SyncPushModel pushModel) {
        String json = "";
        try {
            JSONObject object = new JSONObject();
            object.put("topic", topic);
            object.put("isTooLong2", SyncPushHelper.getExtraType(pushModel) == 2);
            // The type list is collected here once, and lastObjectType collects it again from the
            // same model.
            List<Integer> types = collectObjectTypes(pushModel);
            object.put("objectType", lastObjectType(pushModel));
            object.put("realTime", getRealTimeTag(types));
            object.put("isBackground", AppStateManager.getInstance().isBackground());
            // True only when more than one data item carries an object type.
            object.put("isMultiple", types != null && types.size() > 1);
            object.put("isReconnect", SyncPushHelper.isReconnect(pushModel));

            json = object.toString();
        } catch (Exception e) {
            logError(e);
        }

        return json;
    }

    /**
     * Failure callers pass a null model, so lastObjectType yields null and org.json leaves the
     * "objectType" field out.
     */
    private String buildTimeJson(String topic, SyncPushModel pullModel, long syncTime, long costTime, boolean isDispatchBackground) {
        String timeTs = "";
        try {
            JSONObject json = new JSONObject();
            json.put("topic", topic);
            json.put("isTooLong2", SyncPushHelper.getExtraType(pullModel) == 2);
            json.put("syncTime", syncTime);
            json.put("costTime", costTime);
            json.put("objectType", lastObjectType(pullModel));
            json.put("isDispatchBackground", isDispatchBackground);
            json.put("isTimeoutBackground", AppStateManager.getInstance().isBackground());

            timeTs = json.toString();
        } catch (Exception e) {
            logError(e);
        }

        return timeTs;
    }

    private void logError(Exception e) {
        TraceUploader.logEvent("[TAG] Sync Monitor", "error:" + e.getMessage(), "base");
    }

    /**
     * Schedules a status count on the executor and returns straight away with a wrapper around the
     * callback; the report does not wait for the ack.
     */
    public ReceiverMessageHandler.a_2 wrapAckCallback(final String topic, final SyncPushModel spm, ReceiverMessageHandler.a_2 ackCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String status = buildStatusJson(topic, spm);
                StatsReporter2.reportCountWithSub(KEY_STATUS, status, 1.0);
            }
        });
        return new AckCallbackWrapper(topic, spm, ackCallback);
    }

    /**
     * 上报没有处理器处理的数据类型
     */
    public void reportUnknownType(SyncType type, int objectType) {
        JSONObject object = new JSONObject();
        try {
            // The topic is the enum constant name, such as "SYNC_A", not the SyncTypeNames topic,
            // and is empty for a null type.
            String topic = type != null ? type.name() : "";
            object.put("topic", topic);
            object.put("objectType", objectType);

            // Black-listed types are counted under their own key but still produce the
            // failure-rate entry below with CODE_UNKNOWN_TYPE.
            String key = unknownTypeBlackList.contains(objectType)
                    ? REASON_UNKNOWN_TYPE_BLACK_LIST : REASON_UNKNOWN_TYPE;
            StatsReporter2.reportCountWithSub(key, object.toString(), 1.0);

            // 如果给的类型没有处理则认为是未知错误
            reportSyncResult(topic, null, CODE_UNKNOWN_TYPE,
                    "unknown type", 0, 0,
                    AppStateManager.getInstance().isBackground());
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * 上报内部错误及其原因
     */
    public void reportInternalError(SyncType type, String mid, String reason) {
        try {
            JSONObject object = new JSONObject();
            String topic = type != null ? type.name() : "";
            object.put("topic", topic);
            object.put("mid", mid);
            object.put("reason", reason);
            StatsReporter2.reportCountWithSub(REASON_INTERNAL_ERROR, object.toString(), 1.0);

            // The failure entry carries the reason as its message, with no model and zero times.
            reportSyncResult(topic, null, CODE_INTERNAL_ERROR,
                    reason, 0, 0,
                    AppStateManager.getInstance().isBackground());
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * 上报同步失败结果及错误码
     */
    public void reportSyncResult(String topic, SyncPushModel pullModel,
                          int code, String message,
                          long syncTime, long costTime,
                          boolean isDispatchBackground) {
        // The code becomes the failure detail string, so CODE_TIMEOUT is sent as "-3".
        String timeTs = buildTimeJson(topic, pullModel, syncTime, costTime, isDispatchBackground);
        StatsReporter2.reportRateFailureDetail(TYPE_SYNC, timeTs, String.valueOf(code), message);
    }

    /**
     * 上报同步成功及耗时
     */
    public void reportSyncTime(String topic, SyncPushModel pullModel, long syncTime, long costTime,
                        boolean isDispatchBackground) {
        String timeTs = buildTimeJson(topic, pullModel, syncTime, costTime, isDispatchBackground);
        StatsReporter2.reportRateSuccessDetail(TYPE_SYNC, timeTs);
    }

    /**
     * 超时
     */
    public void reportTimeout(String topic, SyncPushModel pushModel, Set<SyncAck> set, boolean isDispatchBackground) {
        try {
            JSONObject object = new JSONObject();
            object.put("topic", topic);
            object.put("isTooLong2", SyncPushHelper.getExtraType(pushModel) == 2);
            // The set must not be null; a null set throws inside the try, the exception is only
            // logged, and neither report is sent.
            object.put("timeout", set.toString());
            object.put("isDispatchBackground", isDispatchBackground);
            object.put("isTimeoutBackground", AppStateManager.getInstance().isBackground());
            StatsReporter2.reportCountWithSub(REASON_TIMEOUT, object.toString(), 1.0);

            // The timeout failure entry uses sync time 0, the fixed cost value 20000 and no model,
            // so it has no object type.
            reportSyncResult(topic, null, CODE_TIMEOUT,
                    REASON_TIMEOUT, 0, 20000L,
                    isDispatchBackground);
        } catch (Exception e) {
            logError(e);
        }
    }

}
