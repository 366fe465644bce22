/*
 * Creates a ChannelEventTracker from a name, a message, a Consumer of the tracker and a config
 * helper.
 */
package taurus;

import java.util.function.Consumer;

import org.webrtc.mozi.McsConfigHelper;

import owt.base.statistics.ChannelEventTracker;

public interface ChannelEventTrackerFactory {
    ChannelEventTracker createTracker(String name, String msg, Consumer<ChannelEventTracker> consumer, McsConfigHelper configHelper);
}
