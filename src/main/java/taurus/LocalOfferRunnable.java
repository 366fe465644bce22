/*
 * A Runnable that applies a channel's local offer through PeerChannel.applyLocalOffer.
 * onCreateSuccess posts it to pcExecutor once the codecs are reordered.
 */
package taurus;

final class LocalOfferRunnable implements Runnable {
    private final PeerChannel channel;

    private LocalOfferRunnable(final PeerChannel channel) {
        this.channel = channel;
    }

    public static Runnable create(final PeerChannel channel) {
        return new LocalOfferRunnable(channel);
    }

    @Override
    public void run() {
        PeerChannel.applyLocalOffer(channel);
    }
}
