/*
 * Tracking event named socketio_disconnected, built with no attributes beyond its name.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class SocketIoDisconnectedEvent extends BaseTrackingEvent {

    public SocketIoDisconnectedEvent() {
        super(new EventInfo("socketio_disconnected", 2));
    }
}
