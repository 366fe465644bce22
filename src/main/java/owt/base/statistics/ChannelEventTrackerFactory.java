/*
 * Builds a channel tracker from a setup event, given a callback to run when it stops.
 */
package owt.base.statistics;

import java.util.function.Consumer;

import owt.base.statistics.events.AbstractSetupChannelEvent;

public interface ChannelEventTrackerFactory {
    ChannelEventTracker buildChannelEventTracker(AbstractSetupChannelEvent event, Consumer<ChannelEventTracker> onStopped);
}
