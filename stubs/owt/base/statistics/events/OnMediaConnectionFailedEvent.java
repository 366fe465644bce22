/*
 * Stand-in for the conference media engine's (OWT) tracking event "on_media_connection_failed",
 * which no registry serves: whether the channel publishes and whether ICE had connected.
 */
package owt.base.statistics.events;

public class OnMediaConnectionFailedEvent extends BaseTrackingEvent {
    public OnMediaConnectionFailedEvent(boolean isPublisher, boolean iceConnected) {
        super(new EventInfo("on_media_connection_failed", 0,
                buildAttrs("is_publisher", isPublisher, "ice_connected", iceConnected)));
    }
}
