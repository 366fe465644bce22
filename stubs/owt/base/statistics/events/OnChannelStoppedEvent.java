/*
 * Stand-in for the conference media engine's (OWT) tracking event "on_channel_stopped", which no
 * registry serves: how long the channel ran.
 */
package owt.base.statistics.events;

public class OnChannelStoppedEvent extends BaseTrackingEvent {
    public OnChannelStoppedEvent(long durationMs) {
        super(new EventInfo("on_channel_stopped", 1, buildAttrs("duration", durationMs)));
    }
}
