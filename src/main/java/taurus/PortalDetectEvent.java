/*
 * Tracking event "portal_detect" under "conference" that records the probed hosts as one
 * comma-delimited string, the timeout in milliseconds, and whether a failure aborts.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;
import owt.base.utils.StringUtils;

public class PortalDetectEvent extends BaseTrackingEvent {
    public PortalDetectEvent(String[] hosts, int timeoutInMillis, boolean abortIfFail) {
        super(new EventInfo("conference", "portal_detect", 1,
                buildAttrs("hosts", StringUtils.arrayToCommaDelimitedString(hosts),
                        "timeout_ms", timeoutInMillis,
                        "abort_if_fail", abortIfFail)));
    }
}
