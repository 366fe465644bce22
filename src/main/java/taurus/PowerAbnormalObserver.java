/*
 * Turns power abnormal events from the health monitor into a TraceLogger alarm and a matching log
 * line. The alarm tag is the POWER_ prefix plus the event's module, and the event's monitor point
 * is used as the alarm name.
 */
package taurus;

import com.alibaba.doraemon.observer.HealthMonitorObserver;
import com.alibaba.doraemon.observer.PowerAbnormalModel;

import java.util.HashMap;

public class PowerAbnormalObserver implements HealthMonitorObserver.Observer {

    private static final String logTag = "HealthObserver";

    @Override
    public void onPowerAbnormal(PowerAbnormalModel powerAbnormalModel) {
        if (null == powerAbnormalModel) {
            return;
        }
        // 仅仅上报即可
        StringBuilder sb = new StringBuilder();
        // Each uri gets a colon in front, so the list a, b becomes :a:b, and no uris gives an
        // empty string.
        if (powerAbnormalModel.uris != null && powerAbnormalModel.uris.size() > 0) {
            for (String uri : powerAbnormalModel.uris) {
                sb.append(":").append(uri);
            }
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(PerformanceLogKeys.monitorTypeKey, "performance");
        map.put("arg", powerAbnormalModel.arg);
        map.put("value", powerAbnormalModel.value + "");
        map.put("uri", sb.toString());
        TraceLogger.logAlarm(PerformanceLogKeys.powerPrefix + powerAbnormalModel.module, powerAbnormalModel.monitorPoint, map);

        // The header is inserted only after the map has taken its string, so the alarm keeps just
        // the uri list while the log line carries both.
        sb.insert(0, "[POWER_" + powerAbnormalModel.module + "]-[" + powerAbnormalModel.monitorPoint + "]-[" + powerAbnormalModel.arg + "]-[" + powerAbnormalModel.value + "]-");
        Logger.log(PerformanceLogKeys.performanceTag, logTag, sb.toString());
    }

}
