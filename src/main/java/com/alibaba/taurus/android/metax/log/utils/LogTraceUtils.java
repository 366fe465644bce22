/*
 * Reports log-retrieval events to the trace system. Each public helper puts its values into a
 * string map under fixed keys and passes the map to sendTrace. sendTrace wraps the map in a
 * TraceModel with module "metax", sub-module "uploadLog", the device id as bizId and event type
 * "system", then hands it to TraceLogger2.
 */
package com.alibaba.taurus.android.metax.log.utils;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.taurus.android.trace.inter.model.TraceModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import taurus.LoginManager;
import taurus.MetaxUtils;
import taurus.TraceLogger2;

/**
 * description: 日志回捞相关UT上报
 */
public class LogTraceUtils {
    /**
     * These key and module strings are static but not final, so any code in this class could
     * change them for all later events.
     */
    private static String moduleName = "metax";
    private static String subModuleName = "uploadLog";

    private static String triggerModeKey = "triggerMode";
    private static String payloadKey = "payload";
    private static String triggerBizKey = "triggerBiz";

    private static String extraInfoKey = "extraInfo";
    private static String reasonKey = "reason";

    //mediaId
    private static String mediaIdKey = "mediaId";

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventCode {
        // 触发日志收集
        String TRIGGER = "trigger";
        String NOTIFY_OPS_SERVER = "notifyOPSServer";
        String NOTIFY_METAX_SERVER = "notifyMetaxServer";
        String UPLOAD_FILE_LWP = "uploadFileByLwp";
        String UPLOAD_FILE_HTTP = "uploadFileByHttp";

        String LOG_FAIL = "logFail";

        String LOG_IGNORE = "logIgnore";
    }

    public @interface TriggerType {
        /** 用户触发 */
        String ACTIVE = "active";
        /** OPS触发 */
        String SYNC_OPS = "opsSync";
        /** METAX触发 */
        String SYNC_METAX = "metaxSync";
    }

    /**
     * 主端触发日志收集
     * EventCode : trigger
     *
     * @param payload      参数透传
     * @param isActiveTrig 是否主动触发 (非ops触发)
     */
    public static void traceTrigger(String payload, boolean isActiveTrig) {
        HashMap<String, String> args = new HashMap<>();
        // Active triggers keep mode "active" and record "about" when logged in or "login"
        // otherwise. Synced triggers record "opsSync" when Metax is enabled, else "metaxSync", and
        // triggerBiz stays "". For example, isActiveTrig false with Metax disabled gives
        // triggerMode "metaxSync", triggerBiz "".
        String triggerMode = TriggerType.ACTIVE;
        String triggerBiz = "";
        if (isActiveTrig) {
            triggerBiz = LoginManager.getInstance().isLoggedIn() ? "about" : "login";
        } else {
            triggerMode = MetaxUtils.isMetaxEnabled() ? TriggerType.SYNC_OPS : TriggerType.SYNC_METAX;
        }

        args.put(triggerModeKey, triggerMode);
        // HashMap accepts null, so a null payload is sent as a null value.
        args.put(payloadKey, payload);
        args.put(triggerBizKey, triggerBiz);
        sendTrace(EventCode.TRIGGER, args);
    }

    /**
     * 日志文件错误原因
     * EventCode : logFail
     *
     * @param e
     */

    public static void traceLogFail(String e) {
        HashMap<String, String> args = new HashMap<>();
        args.put(reasonKey, e);
        sendTrace(EventCode.LOG_FAIL, args);
    }

    /**
     * 日志文件不需要上传
     * EventCode ; logIgnore
     *
     * @param reason
     */

    public static void traceLogIgnore(String reason) {
        HashMap<String, String> args = new HashMap<>();
        args.put(reasonKey, reason);
        sendTrace(EventCode.LOG_IGNORE, args);
    }

    /**
     * 上报上传得到的mediaId
     *
     * @param eventCode
     * @param mediaId
     */

    public static void traceMediaId(String eventCode, String mediaId) {
        HashMap<String, String> args = new HashMap<>();
        args.put(mediaIdKey, mediaId);
        // The event code comes from the caller as given and is not checked against EventCode.
        sendTrace(eventCode, args);
    }

    public static void sendTrace(String typeKey, HashMap<String, String> args) {
        TraceModel model = new TraceModel();
        model.module = moduleName;
        model.subModule = subModuleName;
        // The device id is the bizId, so every event from one device shares the same id.
        model.bizId = DeviceInfo.getInstance().getDeviceId();
        model.eventArgs = args;
        model.eventCode = typeKey;
        model.eventType = "system";
        TraceLogger2.logModel(model);
    }

}
