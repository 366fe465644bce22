/*
 * Builds a channel tracker from a setup event, given a callback to run when it stops.
 */
package owt.base.statistics;

import owt.base.statistics.events.AbstractSetupChannelEvent;

import taurus.Consumer2;

public interface ChannelEventTrackerFactory {
    ChannelEventTracker buildChannelEventTracker(AbstractSetupChannelEvent event, Consumer2<ChannelEventTracker> onStopped);
}
