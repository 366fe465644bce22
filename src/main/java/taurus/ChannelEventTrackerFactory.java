/*
 * Creates a ChannelEventTracker from a name, a message, a Consumer2 of the tracker and a config
 * helper.
 */
package taurus;

import org.webrtc.mozi.McsConfigHelper;

import owt.base.statistics.ChannelEventTracker;

public interface ChannelEventTrackerFactory {
    ChannelEventTracker createTracker(String name, String msg, Consumer2<ChannelEventTracker> consumer, McsConfigHelper configHelper);
}
