/*
 * Captures a channel, callback, local stream, peer, user id, room id, token and publish options,
 * and a later call to run hands all of them, in that order, to the eight-argument static
 * P2PPeerConnectionChannel.doMakeCall. The fields are final and set once in the private constructor, so
 * nothing changes them between creation and run.
 */
package taurus;

import org.webrtc.mozi.p2p.Callback;
import org.webrtc.mozi.p2p.Peer;

import owt.base.LocalStream;
import owt.base.PublishOptions;
import owt.p2p.P2PPeerConnectionChannel;

public final  class PublishTask implements Runnable {

    private final P2PPeerConnectionChannel channel;
    private final Callback callback;
    private final LocalStream stream;
    private final Peer peer;
    private final String userId;
    private final String roomId;
    private final String token;
    private final PublishOptions options;

    private PublishTask(P2PPeerConnectionChannel channel, Callback callback, LocalStream stream, Peer peer, String userId, String roomId, String token, PublishOptions options) {
        this.channel = channel;
        this.callback = callback;
        this.stream = stream;
        this.peer = peer;
        this.userId = userId;
        this.roomId = roomId;
        this.token = token;
        this.options = options;
    }

    /**
     * The only way to build one; the result is typed as Runnable, so any executor can take it.
     */
    public static Runnable create(P2PPeerConnectionChannel channel, Callback callback, LocalStream stream, Peer peer, String userId, String roomId, String token, PublishOptions options) {
        return new PublishTask(channel, callback, stream, peer, userId, roomId, token, options);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.doMakeCall(channel, callback, stream, peer, userId, roomId, token, options);
    }
}
