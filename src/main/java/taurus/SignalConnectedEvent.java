/*
 * Tracking event "signal_connected": the signaling socket connected (or reconnected). The
 * transport hands it to the session's stats monitor next to the reporter's connect mark.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class SignalConnectedEvent extends BaseTrackingEvent {
    public SignalConnectedEvent() {
        super(new EventInfo("signal_connected", 0L));
    }
}
