/*
 * Tracking event "portal_detect_result" for one host with its result; the elapse is computed at
 * construction as now minus startTime, so create it when the result arrives.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class PortalDetectResultEvent extends BaseTrackingEvent {
    public PortalDetectResultEvent(String host, String result, long startTime) {
        super(new EventInfo("conference", "portal_detect_result", 1, buildAttrs(
                "target", host,
                "result", result,
                "elapse", System.currentTimeMillis() - startTime
        )));
    }
}
