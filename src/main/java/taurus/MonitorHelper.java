/*
 * Sends monitoring events to Tracker2, registering each module and monitor point once before its
 * first commit. commitEvent checks the names, then registerMetric builds the dimension and measure
 * schema from the key sets of the values passed on that first call, then the values are committed.
 * The set of registered points lives in a static concurrent map shared by all callers.
 * setSessionDimensions and setDurationValue fill value sets from a session, and
 * addSessionDimensionNames declares the same dimension keys for a schema.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorHelper {

    // 会话的业务类型
    private static final String bizTypeKey = "conf_biz_type";

    // 会话持续时间
    private static final String durationKey = "conf_duration";

    // 会话的原因
    private static final String causeKey = "conf_cause";

    // 手机的版本
    private static final String romVersionKey = "rom_version";

    // 是否多进程
    private static final String multiProcessKey = "multi_process";

    // 是否支持多进程
    private static final String supportMultiProcessKey = "support_multi_process";

    // 已注册的监控点
    private static Map<String, Boolean> registeredKeys = new ConcurrentHashMap<>();

    // 提交监控数据
    public static void commitEvent(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
        // With an empty module or monitor point, nothing is registered or committed.
        if (StringUtils2.isEmpty(module) || StringUtils2.isEmpty(monitorPoint)) {
            return;
        }

        // 自动注册监控点
        registerMetric(module, monitorPoint, dimensions, measures);

        // This runs after registerMetric, so the point is declared before its first data arrives.
        Tracker2.getInstance().commit(module, monitorPoint, dimensions, measures);
    }

    // 自动注册到监控点
    private static void registerMetric(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
        // For example, module "conf" and point "end" give the key "conf_end".
        String key = StringUtils2.concat(new String[]{module, "_", monitorPoint});
        // The schema is fixed by the first call, so keys that only appear in later value sets are
        // never added to it.
        if (registeredKeys.containsKey(key)) {
            return;
        }
        DimensionSet dimensionSet = DimensionSet.create();
        // Null value sets or maps give an empty schema rather than failing.
        if (dimensions != null && dimensions.getMap() != null) {
            for (String item : dimensions.getMap().keySet()) {
                dimensionSet.addDimension(item);
            }
        }

        MeasureSet measureSet = MeasureSet.create();
        if (measures != null && measures.getMap() != null) {
            for (String item : measures.getMap().keySet()) {
                measureSet.addMeasure(item);
            }
        }

        Tracker2.getInstance().register(module, monitorPoint, dimensionSet, measureSet);

        // The key is marked only after register returns, so if register throws, the next commit
        // tries again.
        registeredKeys.put(key, true);
    }

    // 设置会话的运行时长
    public static void setDurationValue(MeasureValueSet measures, IConfSession session) {
        if (measures == null || session == null) {
            return;
        }

        measures.setValue(durationKey, session.getStateDuration(IConfSession.ConfState.Running));
    }


    // 设置会话相关的维度
    public static void setSessionDimensions(DimensionValueSet dimensions, IConfSession session) {
        if (dimensions == null || session == null) {
            return;
        }
        // 会话的原因
        dimensions.setValue(causeKey, String.valueOf(session.getCause()));
        // 会话的业务类型
        dimensions.setValue(bizTypeKey, session.getConfInfo() == null ? null : session.getConfInfo().getScene());
        // 获取手机的Rom版本
        dimensions.setValue(romVersionKey, RomUtils2.getRomVersion());
        // 获取是否多进程
        dimensions.setValue(multiProcessKey, session.getNetworkMonitor() != null && session.getNetworkMonitor().getSdkClient() instanceof OwtClientRemoteProxy ? "1" : "0");
    }

    // 添加会话的维度Key
    public static void addSessionDimensionNames(DimensionSet dimensions) {
        if (dimensions == null) {
            return;
        }
        // These are the four keys that setSessionDimensions writes, so the two lists must stay in
        // step.
        dimensions.addDimension(causeKey);
        dimensions.addDimension(bizTypeKey);
        dimensions.addDimension(romVersionKey);
        dimensions.addDimension(multiProcessKey);
    }
}
