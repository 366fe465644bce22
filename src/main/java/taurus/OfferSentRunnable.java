/*
 * A Runnable that records the send_offer event for a channel. onSetSuccess posts it to pcExecutor
 * right after stamping sendOfferTs.
 */
package taurus;

final class OfferSentRunnable implements Runnable {
    private final PeerChannel channel;

    private OfferSentRunnable(final PeerChannel channel) {
        this.channel = channel;
    }

    public static Runnable create(final PeerChannel channel) {
        return new OfferSentRunnable(channel);
    }

    @Override
    public void run() {
        PeerChannel.trackOfferSent(channel);

    }
}
