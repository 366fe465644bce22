/*
 * Forwards static logging calls to whichever CertService ServiceLocator2 returns at call time.
 * When that lookup returns null, the call is dropped without any notice. No method buffers,
 * retries or checks its arguments, so nulls and empty maps reach the service exactly as given;
 * only logModels tests its input. Several entry points fill in a null map and re-enter another
 * method of this class instead of calling the service directly. The lookup is repeated on every
 * call, so registering or replacing the service takes effect on the next call, and calls made
 * before registration are lost.
 */
package taurus;

import java.util.List;
import java.util.Map;

/**
 * 跟踪日志入口
 *
 * <p>每个方法都委托给已注册的 CertService 实现；未注册时调用被忽略。</p>
 */
public class TraceLogger2 {

    /**
     * 记录事件
     */
    public static void logEvent(String module, String action, String param1, String param2, Map<String, String> params) {
        // The five-argument form passes module and action first. The three-argument logEvent
        // overload further down reaches a different service method.
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logEvent(module, action, param1, param2, params);
        }
    }

    /**
     * 记录对象
     */
    public static void logObject(Object obj) {
        // The object is handed over as is; this class does no formatting or serialization of its
        // own.
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logObject(obj);
        }
    }

    /**
     * 记录数据
     */
    public static void logData(Object data) {
        // Same shape as logObject, but routed to service.logData, so the two are recorded through
        // separate service methods.
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logData(data);
        }
    }

    /**
     * 记录键值对
     */
    @Deprecated
    public static void logPair(String key, String value) {
        // Marked deprecated, but it still forwards unchanged to service.logPair on every call.
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logPair(key, value);
        }
    }

    /**
     * 带参数的记录
     */
    @Deprecated
    public static void logWithParams(String tag, Map<String, String> params) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logWithParams(tag, params);
        }
    }

    /**
     * 带附加信息的记录
     */
    @Deprecated
    public static void logWithExtras(String tag, String extra1, Map<String, String> extras) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logWithExtras(tag, extra1, extras);
        }
    }

    /**
     * 带标签的记录
     */
    public static void logTagged(String tag, String extra1, Map<String, String> extras) {
        // logWithExtras and logTagged take the same parameters but call different service methods,
        // so the method name alone decides which service path records the entry.
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logTagged(tag, extra1, extras);
        }
    }

    /**
     * 记录警报
     */
    public static void logAlarm(String tag, String eventType, Map<String, String> params) {
        // AlarmReportWorker sends its per-event counter maps through this method.
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logAlarm(tag, eventType, params);
        }
    }

    /**
     * 记录事件（简化版）
     */
    public static void logEvent(String tag, String param1, String param2) {
        // Three-argument overload: there is no module/action split and no map.
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logEvent(tag, param1, param2);
        }
    }

    /**
     * 带参数的记录（便捷方法）
     */
    public static void logEventWithSub(String tag, String param1, String param2, String param3) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            // param3 goes into the service's fourth argument and the map slot is filled with null,
            // so the service always receives a null map from this path.
            service.logEvent(tag, param1, param2, param3, null);
        }
    }

    /**
     * 记录事件 - 无参数重载
     */
    public static void logEventNoParams(String tag, String eventType, String value) {
        // Delegates with a null map, so the service lookup happens once, inside
        // logEventWithParams.
        logEventWithParams(tag, eventType, value, null);
    }

    /**
     * 记录事件 - 带 Map 参数
     */
    public static void logEventWithParams(String tag, String eventType, String value, Map<String, String> params) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            // Receives both direct four-argument calls and the null-map calls coming from
            // logEventNoParams.
            service.logEventWithParams(tag, eventType, value, params);
        }
    }

    /**
     * 记录持续时间 - 无参数版本
     */
    public static void logDuration(String tag, String eventName, long durationMs) {
        // Example: logDuration(t, "load", 250) becomes logDurationWithParams(t, "load", 250,
        // null).
        logDurationWithParams(tag, eventName, durationMs, null);
    }

    /**
     * 记录数值指标 - 无标签版本
     */
    public static void logMetrics(String tag, String key1, Map<String, Long> metrics) {
        // Same pattern: the metrics map goes through unchanged and the labels slot is null.
        logMetricsWithParams(tag, key1, metrics, null);
    }

    /**
     * 记录持续时间 - 带标签版本
     */
    public static void logDurationWithParams(String tag, String eventName, long durationMs, Map<String, String> labels) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logDurationWithParams(tag, eventName, durationMs, labels);
        }
    }

    /**
     * 记录数值指标 - 带标签版本
     */
    public static void logMetricsWithParams(String tag, String key1, Map<String, Long> values, Map<String, String> labels) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logMetricsWithParams(tag, key1, values, labels);
        }
    }

    /**
     * 记录对象 - 带标签版本
     */
    public static void logObjectWithTag(Object obj, String tag) {
        // Here the argument order is object first, then tag, the reverse of the tag-first methods
        // in this class.
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logObjectWithTag(obj, tag);
        }
    }

    /**
     * 记录键值对 - 带标签版本
     */
    public static void logPairTagged(String tag, String value) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logPairTagged(tag, value);
        }
    }

    /**
     * 记录对象 - 带参数版本
     */
    public static void logObjectWithParams(Object obj, Map<String, String> params) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logObjectWithParams(obj, params);
        }
    }

    /**
     * 记录计数器 - 无参数版本
     */
    public static void logCounter(String tag, String key1) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logCounter(tag, key1);
        }
    }

    /**
     * 记录计数器 - 带默认参数版本
     */
    public static void logCounterDefault(String tag, String key1) {
        // Despite the counter name, this routes to logWithTagParams with null labels, not to
        // logCounter, so it ends at service.logWithTagParams.
        logWithTagParams(tag, key1, null);
    }

    /**
     * 带标签参数的记录 - 统一入口
     */
    public static void logWithTagParams(String tag, String key1, Map<String, String> labels) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logWithTagParams(tag, key1, labels);
        }
    }

    /**
     * 按级别记录
     */
    public static void logLevel(int level, String tag, String message, Map<String, String> fields) {
        // level is passed through without any range check; its meaning is left to the service.
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logLevel(level, tag, message, fields);
        }
    }

    /**
     * 记录单消息
     */
    public static void logMessage(String message) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logMessage(message);
        }
    }

    /**
     * 记录 Map 数据
     */
    public static void logMapped(String tag, Map<String, String> data) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logMapped(tag, data);
        }
    }

    /**
     * 记录带标签数据
     */
    public static void logTaggedAlt(String tag, String tagValue, Map<String, String> data) {
        // logTaggedAlt and logMetricTag also share one parameter shape and differ only in the
        // service method they call.
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logTaggedAlt(tag, tagValue, data);
        }
    }

    /**
     * 记录指标 - 带可选标签
     */
    public static void logMetricTag(String tag, String key, Map<String, String> data) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logMetricTag(tag, key, data);
        }
    }

    /**
     * 记录运行时对象
     */
    public static void logRecord(Object runtime) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logRecord(runtime);
        }
    }

    /**
     * 记录单个跟踪模型
     */
    public static void logModel(com.alibaba.taurus.android.trace.inter.model.TraceModel model) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logModel(model);
        }
    }

    /**
     * 记录跟踪模型列表
     */
    public static void logModels(List<com.alibaba.taurus.android.trace.inter.model.TraceModel> models) {
        // A null or empty list returns before the service lookup, so nothing is forwarded.
        if (models == null || models.size() == 0) {
            return;
        }
        // One lookup serves the whole list, so every model goes to the same service instance even
        // if the registration changes during the loop.
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            for (com.alibaba.taurus.android.trace.inter.model.TraceModel model : models) {
                // Each element, null included, is sent on its own through logModel; a list of
                // three models produces three calls.
                service.logModel(model);
            }
        }
    }

    /**
     * 记录单个监控条目
     */
    public static void logItem(MonitorEvent item) {
        // MonitorEvent items go to service.logItem, a path separate from logModel.
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logItem(item);
        }
    }

    /**
     * 记录 Map 参数
     */
    public static void logParams(Map<String, String> runtimeInfo) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logParams(runtimeInfo);
        }
    }

    /**
     * 记录业务事件
     */
    public static void logBiz(String tag, String symbol, Map<String, String> runtimeInfo) {
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logBiz(tag, symbol, runtimeInfo);
        }
    }

    /**
     * 记录错误事件
     */
    public static void logError(String tag, String symbol, Map<String, String> runtimeInfo) {
        // logError and logBiz take the same three arguments and differ only in the service method
        // they call.
        CertService service = ServiceLocator2.getService(CertService.class);
        if (service != null) {
            service.logError(tag, symbol, runtimeInfo);
        }
    }

    /**
     * 记录异常：消息作为 symbol，异常的类名与信息放在 runtimeInfo 的 "error" 项中
     */
    public static void error(String tag, String message, Throwable throwable) {
        Map<String, String> runtimeInfo = new java.util.HashMap<>();
        runtimeInfo.put("error", String.valueOf(throwable));
        logError(tag, message, runtimeInfo);
    }
}
