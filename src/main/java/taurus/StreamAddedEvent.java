/*
 * Tracking event "on_stream_added" whose info attribute is id/origin, the same key format
 * StreamKeyFunction builds.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class StreamAddedEvent extends BaseTrackingEvent {
    public StreamAddedEvent(JsonRemoteStream stream) {
        super(new EventInfo("on_stream_added", 0, buildAttrs(
                "info", stream.id() + "/" + stream.origin()
        )));
    }
}
