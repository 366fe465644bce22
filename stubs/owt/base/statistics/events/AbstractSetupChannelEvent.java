/*
 * Stand-in for the conference media engine's (OWT) base of the events a channel tracker is built
 * from, which no registry serves.
 */
package owt.base.statistics.events;

public abstract class AbstractSetupChannelEvent extends BaseTrackingEvent {
    public AbstractSetupChannelEvent(EventInfo eventInfo) {
        super(eventInfo);
    }
}
