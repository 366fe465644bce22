/*
 * Pairs a channel with one IceCandidate, and run hands both to the matching static
 * P2PPeerConnectionChannel.handleIceCandidate overload; IceCandidatesTask is the array counterpart, and create is
 * the only public way to build one.
 */
package taurus;

import org.webrtc.mozi.IceCandidate;

import owt.p2p.P2PPeerConnectionChannel;

public final  class IceCandidateTask2 implements Runnable {

    private final P2PPeerConnectionChannel channel;
    private final IceCandidate candidate;

    private IceCandidateTask2(P2PPeerConnectionChannel channel, IceCandidate candidate) {
        this.channel = channel;
        this.candidate = candidate;
    }

    public static Runnable create(P2PPeerConnectionChannel channel, IceCandidate candidate) {
        return new IceCandidateTask2(channel, candidate);
    }

    @Override
    public void run() {
        P2PPeerConnectionChannel.handleIceCandidate(channel, candidate);
    }
}
