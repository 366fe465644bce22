/*
 * Pairs a channel with an IceCandidate array, and run hands both to the array overload of
 * P2PPeerConnectionChannel.handleIceCandidatesRemoved. The array reference is stored as given, so changes the caller makes
 * to it before run are seen.
 */
package taurus;

import org.webrtc.mozi.IceCandidate;

import owt.p2p.P2PPeerConnectionChannel;

public final class IceCandidatesTask implements Runnable  {

    private final P2PPeerConnectionChannel channel;
    private final IceCandidate[] candidates;

    private IceCandidatesTask(P2PPeerConnectionChannel channel, IceCandidate[] candidates) {
        this.channel = channel;
        this.candidates = candidates;
    }

    public static Runnable create(P2PPeerConnectionChannel channel, IceCandidate[] candidates) {
        return new IceCandidatesTask(channel, candidates);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.handleIceCandidatesRemoved(channel, candidates);
    }
}
