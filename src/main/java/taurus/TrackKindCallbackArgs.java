/*
 * Fixes a ChannelHost, a track kind and an ActionCallback so a reply's arguments go to
 * ChannelHost.handleTrackReply; it differs from TrackKindArgsCallback only in the static method it
 * calls.
 */
package taurus;

import owt.base.ActionCallback;
import owt.base.MediaConstraints;

final class TrackKindCallbackArgs implements ArgsCallback {
    private final ChannelHost owner;
    private final MediaConstraints.TrackKind kind;
    private final ActionCallback callback;

    private TrackKindCallbackArgs(ChannelHost owner, MediaConstraints.TrackKind kind, ActionCallback callback) {
        this.owner = owner;
        this.kind = kind;
        this.callback = callback;
    }

    public static ArgsCallback create(ChannelHost owner, MediaConstraints.TrackKind kind, ActionCallback callback) {
        return new TrackKindCallbackArgs(owner, kind, callback);
    }

    @Override
    public void call(Object[] args) {
        ChannelHost.handleTrackReply(this.owner, this.kind, this.callback, args);
    }
}
