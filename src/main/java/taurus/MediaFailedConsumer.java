/*
 * A Consumer that records a media-connection-failed event for one channel on whatever tracker it
 * receives. handleIceConnectionChange passes it to eventTracker.ifPresent when ICE reaches FAILED.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;

final class MediaFailedConsumer implements Consumer {
    private final PeerChannel channel;

    private MediaFailedConsumer(final PeerChannel channel) {
        this.channel = channel;
    }

    public static Consumer create(final PeerChannel channel) {
        return new MediaFailedConsumer(channel);
    }

    @Override
    public void accept(final Object _eventTracker) {
        final ChannelEventTracker eventTracker = (ChannelEventTracker) _eventTracker;

        // The failure event is built from the channel's iceConnected before that flag is cleared.
        PeerChannel.trackMediaConnectionFailed(channel, eventTracker);
    }
}
