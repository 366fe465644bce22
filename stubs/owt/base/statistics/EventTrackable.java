/*
 * Stand-in for the conference media engine's (OWT) tracking-event receiver, which no registry
 * serves.
 */
package owt.base.statistics;

import owt.base.statistics.events.BaseTrackingEvent;

public interface EventTrackable {
    void track(BaseTrackingEvent event);
}
