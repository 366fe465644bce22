/*
 * Binds a PeerChannel, a boxed Long connection id and an ICE candidate into a Runnable that forwards
 * all three unchanged to PeerChannel.handleIceCandidate when run.
 */
package taurus;

import org.webrtc.mozi.IceCandidate;

final class IceCandidateTask implements Runnable {
    private final PeerChannel channel;
    /**
     * Boxed Long, so a null id is passed on as null.
     */
    private final Long connectionId;
    private final IceCandidate candidate;

    private IceCandidateTask(PeerChannel pcChannel, Long l, IceCandidate iceCandidate) {
        this.channel = pcChannel;
        this.connectionId = l;
        this.candidate = iceCandidate;
    }

    public static Runnable create(PeerChannel pcChannel, Long l, IceCandidate iceCandidate) {
        return new IceCandidateTask(pcChannel, l, iceCandidate);
    }

    @Override
    public void run() {
        PeerChannel.handleIceCandidate(this.channel, this.connectionId, this.candidate);
    }
}
