/*
 * Binds a PcChannel, a boxed Long connection id and an ICE candidate into a Runnable that forwards
 * all three unchanged to PcChannel.handleIceCandidate when run.
 */
package taurus;

import org.webrtc.mozi.IceCandidate;

final class IceCandidateTask implements Runnable {
    private final PcChannel channel;
    /**
     * Boxed Long, so a null id is passed on as null.
     */
    private final Long connectionId;
    private final IceCandidate candidate;

    private IceCandidateTask(PcChannel pcChannel, Long l, IceCandidate iceCandidate) {
        this.channel = pcChannel;
        this.connectionId = l;
        this.candidate = iceCandidate;
    }

    public static Runnable create(PcChannel pcChannel, Long l, IceCandidate iceCandidate) {
        return new IceCandidateTask(pcChannel, l, iceCandidate);
    }

    @Override
    public void run() {
        PcChannel.handleIceCandidate(this.channel, this.connectionId, this.candidate);
    }
}
