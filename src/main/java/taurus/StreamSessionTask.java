/*
 * Captures a channel, LocalStream and SessionDescription, and run passes them to the
 * P2PPeerConnectionChannel.doPrepareAnswer overload with that parameter list; Java picks the overload from the
 * declared field types, so the LocalStream field decides which target is called.
 */
package taurus;

import org.webrtc.mozi.SessionDescription;

import owt.base.LocalStream;
import owt.p2p.P2PPeerConnectionChannel;

public final  class StreamSessionTask implements Runnable {

    private final P2PPeerConnectionChannel channel;
    private final LocalStream stream;
    private final SessionDescription description;

    private StreamSessionTask(P2PPeerConnectionChannel channel, LocalStream stream, SessionDescription description) {
        this.channel = channel;
        this.stream = stream;
        this.description = description;
    }

    public static Runnable create(P2PPeerConnectionChannel channel, LocalStream stream, SessionDescription description) {
        return new StreamSessionTask(channel, stream, description);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.doPrepareAnswer(channel, stream, description);
    }
}
