/*
 * Stand-in for the conference media engine's (OWT) tracking event "on_channel_ready", which no
 * registry serves: how long the channel took to become ready (-1 when unknown).
 */
package owt.base.statistics.events;

public class OnChannelReadyEvent extends BaseTrackingEvent {
    public OnChannelReadyEvent(long elapsedMs) {
        super(new EventInfo("on_channel_ready", 1, buildAttrs("elapsed", elapsedMs)));
    }
}
