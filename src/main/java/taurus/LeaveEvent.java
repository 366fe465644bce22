/*
 * Tracking event "leave" that records the given reason as its only attribute.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class LeaveEvent extends BaseTrackingEvent {

    public LeaveEvent(String reason) {
        super(new EventInfo("leave", 2, buildAttrs("reason", reason)));
    }
}
