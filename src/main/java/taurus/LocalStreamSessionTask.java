/*
 * Captures a channel, callback, LocalStream and SessionDescription, and run passes them in that
 * order to the four-argument static P2PPeerConnectionChannel.doAcceptCall. It differs from StreamSessionTask
 * only by carrying the callback, and from CallbackSessionTask by carrying the stream; all fields
 * are final and fixed by create.
 */
package taurus;

import org.webrtc.mozi.SessionDescription;
import org.webrtc.mozi.p2p.Callback;

import owt.base.LocalStream;
import owt.p2p.P2PPeerConnectionChannel;

public final  class LocalStreamSessionTask implements Runnable {

    private final P2PPeerConnectionChannel channel;
    private final Callback callback;
    private final LocalStream stream;
    private final SessionDescription description;

    private LocalStreamSessionTask(P2PPeerConnectionChannel channel, Callback callback, LocalStream stream, SessionDescription description) {
        this.channel = channel;
        this.callback = callback;
        this.stream = stream;
        this.description = description;
    }

    public static Runnable create(P2PPeerConnectionChannel channel, Callback callback, LocalStream stream, SessionDescription description) {
        return new LocalStreamSessionTask(channel, callback, stream, description);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.doAcceptCall(channel, callback, stream, description);
    }
}
