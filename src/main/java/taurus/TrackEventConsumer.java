/*
 * Adapts a Consumer into a track event for one fixed track kind: accept casts its argument to
 * ChannelEventTracker and hands both to ChannelHost.handleTrackEvent.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.MediaConstraints;
import owt.base.statistics.ChannelEventTracker;

final class TrackEventConsumer implements Consumer {
    private final MediaConstraints.TrackKind trackKind;

    public static Consumer create(MediaConstraints.TrackKind trackKind) {
        return new TrackEventConsumer(trackKind);
    }

    private TrackEventConsumer(MediaConstraints.TrackKind trackKind) {
        this.trackKind = trackKind;
    }

    @Override
    public void accept(Object tracker) {
        // The cast throws ClassCastException if accept ever receives anything other than a
        // ChannelEventTracker.
        ChannelHost.handleTrackEvent(trackKind, (ChannelEventTracker) tracker);
    }
}
