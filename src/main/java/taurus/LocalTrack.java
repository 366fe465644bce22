/*
 * Handle to a published local track: it gives its id, source and stream ids, sets attributes,
 * mutes or unmutes one track kind with the result reported through an ActionCallback, stops, and
 * reports mute, unmute and end to TrackObserver instances.
 */
package taurus;

import owt.base.ActionCallback;
import owt.base.MediaConstraints;

public interface LocalTrack {
    String id();
    boolean hasCapability(Integer enumCapability);
    void addObserver(TrackObserver observer);
    void removeObserver(TrackObserver observer);
    void setAttributes(String parameter, ActionCallback<Void> callback);
    void mute(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback);
    void unmute(MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback);
    String getSourceId();
    String getStreamId();
    void stop();

    public interface TrackObserver {
        void onMuted(MediaConstraints.TrackKind trackKind);

        void onUnmuted(MediaConstraints.TrackKind trackKind);

        void onEnded();
    }
}
