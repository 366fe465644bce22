/*
 * Tracking event "on_stream_ended" that stores the caller's info string unchanged as its only
 * attribute.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class StreamEndedEvent extends BaseTrackingEvent {
    public StreamEndedEvent(String info) {
        super(new EventInfo("on_stream_ended", 0, buildAttrs(
                "info", info
        )));
    }
}
