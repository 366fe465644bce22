/*
 * Tracking event "signaling" under "conference" that records one message's name, id, trace id,
 * elapse, msg, host and ack. The name "soac" gets 0 as the third value; every other name, null
 * included, gets 1.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class SignalingEvent extends BaseTrackingEvent {
    private static int MAX_ATTR_LENGTH = 256;

    public SignalingEvent(String name, Long msgId, String traceId, long elapse, String msg, String ack, String host) {
        super(new EventInfo("conference", "signaling",
                name != null && name.equals("soac") ? 0 : 1,
                buildAttrs(
                        "name", name,
                        "message_id", msgId,
                        "trace_id", traceId,
                        "elapse_ms", elapse,
                        "msg", msg,
                        "ack", ack.substring(0, ack.length() > MAX_ATTR_LENGTH ? MAX_ATTR_LENGTH : ack.length()),
                        "hostIp", host)));
    }
}
