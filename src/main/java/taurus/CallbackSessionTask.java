/*
 * Captures a channel, Callback and SessionDescription, and run passes them to
 * P2PPeerConnectionChannel.doConfirmCall; the Callback field type fixes the overload at compile time, which
 * separates this target from the one StreamSessionTask reaches with a LocalStream in that
 * position.
 */
package taurus;

import org.webrtc.mozi.SessionDescription;
import org.webrtc.mozi.p2p.Callback;

import owt.p2p.P2PPeerConnectionChannel;

public final  class CallbackSessionTask implements Runnable {

    private final P2PPeerConnectionChannel channel;
    private final Callback callback;
    private final SessionDescription description;

    private CallbackSessionTask(P2PPeerConnectionChannel channel, Callback callback, SessionDescription description) {
        this.channel = channel;
        this.callback = callback;
        this.description = description;
    }

    public static Runnable create(P2PPeerConnectionChannel channel, Callback callback, SessionDescription description) {
        return new CallbackSessionTask(channel, callback, description);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.doConfirmCall(channel, callback, description);
    }
}
