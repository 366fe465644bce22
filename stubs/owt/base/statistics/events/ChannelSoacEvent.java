/*
 * Stand-in for the conference media engine's (OWT) offer/answer tracking event ("soac"), which no
 * registry serves: the step (send_offer, recv_answer, ...) and the time it took (-1 when unknown).
 */
package owt.base.statistics.events;

public class ChannelSoacEvent extends BaseTrackingEvent {
    public ChannelSoacEvent(String step, long elapsedMs) {
        super(new EventInfo("soac", 1, buildAttrs("step", (Object) step, "elapsed", elapsedMs)));
    }
}
