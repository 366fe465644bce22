/*
 * Query and observe contract for a remote stream: receiving state, the status of the stream and of
 * its source, capability stats, SSRC membership tests for audio or for any track, and separate
 * observer lists for stream events and for playback start, stop and activity.
 */
package taurus;

import owt.base.MediaConstraints;
import owt.base.RemoteStream;
import owt.base.api.IStream;

public interface RemoteStreamApi extends IStream {

    RemoteStream.ReceivingState getReceivingState();

    StreamCapabilities.CapabilityLimits getStats();

    void addObserver(RemoteStream.StreamObserver observer);

    void removeObserver(RemoteStream.StreamObserver observer);

    String getDescription();

    RemoteStream.StreamStatus getStatus();

    RemoteStream.StreamStatus getSourceStatus();
    boolean hasAudioSsrc(long ssrc);
    boolean hasSsrc(long ssrc);
    String origin();

    void addPlaybackObserver(PlaybackObserver observer);
    void removePlaybackObserver(PlaybackObserver observer);

    interface PlaybackObserver {
        void onStart();
        void onStop();
        void onActive(boolean active);
    }

    /**
     * Adds track toggles per stream and kind, activity changes and receiving-state changes to
     * StreamObserver, and declares onUpdated and onEnded again.
     */
    interface RemoteObserver extends RemoteStream.StreamObserver {
        void onTrackChanged(String streamId, MediaConstraints.TrackKind trackKind, boolean enabled);
        @Override
        void onUpdated();
        void onActiveChanged(boolean active);
        void onReceivingStateChanged(RemoteStream.ReceivingState receivingState);
        @Override
        void onEnded();
    }
}
