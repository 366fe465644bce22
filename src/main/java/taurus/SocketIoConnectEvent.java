/*
 * Tracking event "socketio_connect" that records the host, webrtcId as token_id, and is_secure as
 * the text "true" or "false"; the host is also kept for getHost.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class SocketIoConnectEvent extends BaseTrackingEvent {
    final String host;

    public SocketIoConnectEvent(String host, String webrtcId, boolean isSsl) {
        super(new EventInfo("socketio_connect", 2,
                buildAttrs("host", host, "token_id", webrtcId, "is_secure", isSsl ? "true" : "false")));
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
