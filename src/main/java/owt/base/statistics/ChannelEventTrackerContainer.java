/*
 * Declares the lookup that returns a channel tracker wrapper for a given id.
 */
package owt.base.statistics;

import taurus.EventTrackerFactory;

public interface ChannelEventTrackerContainer {
    EventTrackerFactory<ChannelEventTracker> getChannelEventTracker(String sessionId);
}
