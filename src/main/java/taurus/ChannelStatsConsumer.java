/*
 * Turns ChannelHost.recordTrackEvent into a Consumer with the track kind fixed. accept casts its
 * argument to ChannelEventTracker, so any other object type throws ClassCastException, while null
 * passes the cast unchanged.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.MediaConstraints;
import owt.base.statistics.ChannelEventTracker;

final class ChannelStatsConsumer implements Consumer {
    private final MediaConstraints.TrackKind kind;

    private ChannelStatsConsumer(MediaConstraints.TrackKind kind) {
        this.kind = kind;
    }

    public static Consumer create(MediaConstraints.TrackKind kind) {
        return new ChannelStatsConsumer(kind);
    }

    @Override
    public void accept(Object tracker) {
        ChannelHost.recordTrackEvent(this.kind, (ChannelEventTracker) tracker);
    }
}
