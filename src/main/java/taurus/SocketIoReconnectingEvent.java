/*
 * Tracking event named socketio_reconnecting, built with no attributes beyond its name.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class SocketIoReconnectingEvent extends BaseTrackingEvent {

    public SocketIoReconnectingEvent() {
        super(new EventInfo("socketio_reconnecting", 2));
    }
}
