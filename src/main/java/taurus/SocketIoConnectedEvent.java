/*
 * Tracking event named socketio_connected, built with no attributes beyond its name.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class SocketIoConnectedEvent extends BaseTrackingEvent {

    public SocketIoConnectedEvent() {
        super(new EventInfo("socketio_connected", 2));
    }
}
