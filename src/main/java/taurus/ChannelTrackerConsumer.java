/*
 * Adapts SessionChannel.updateChannelTracker to the Consumer shape, fixing the channel id up
 * front and casting each accepted object to ChannelEventTracker.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;

final class ChannelTrackerConsumer implements Consumer {
    private final long channelId;

    private ChannelTrackerConsumer(long channelId) {
        this.channelId = channelId;
    }

    public static Consumer create(long channelId) {
        return new ChannelTrackerConsumer(channelId);
    }

    @Override
    public void accept(Object tracker) {
        // Any other argument type throws ClassCastException.
        SessionChannel.updateChannelTracker(this.channelId, (ChannelEventTracker) tracker);
    }
}
