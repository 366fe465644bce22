/*
 * Reports a metric measured on a page (PageLoadConfig.recordPageMetric) as an app "page_metric"
 * alarm, the way PageLoadReporter reports page loads.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class PageMetricTracker {

    public static void track(String pageName, float metric) {
        Map<String, String> params = new HashMap<>(2);
        params.put("page_name", pageName);
        params.put("metric", String.valueOf(metric));
        TraceLogger2.logAlarm("app", "page_metric", params);
    }
}
