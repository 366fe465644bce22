/*
 * Binds a ChannelHost, a track kind and an ActionCallback into an ArgsCallback whose call passes
 * them, with the result arguments, to ChannelHost.handleTrackResult, so one request's kind and
 * callback stay attached to its reply.
 */
package taurus;

import owt.base.ActionCallback;
import owt.base.MediaConstraints;

final class TrackKindArgsCallback implements ArgsCallback {
    private final ChannelHost owner;
    private final MediaConstraints.TrackKind kind;
    private final ActionCallback callback;

    private TrackKindArgsCallback(ChannelHost owner, MediaConstraints.TrackKind kind, ActionCallback callback) {
        this.owner = owner;
        this.kind = kind;
        this.callback = callback;
    }

    public static ArgsCallback create(ChannelHost owner, MediaConstraints.TrackKind kind, ActionCallback callback) {
        return new TrackKindArgsCallback(owner, kind, callback);
    }

    @Override
    public void call(Object[] args) {
        ChannelHost.handleTrackResult(this.owner, this.kind, this.callback, args);
    }
}
