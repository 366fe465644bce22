/*
 * A Runnable that applies a channel's local offer through ConferenceChannel.applyLocalOffer.
 * onCreateSuccess posts it to pcExecutor once the codecs are reordered.
 */
package taurus;

final class LocalOfferRunnable implements Runnable {
    private final ConferenceChannel channel;

    private LocalOfferRunnable(final ConferenceChannel channel) {
        this.channel = channel;
    }

    public static Runnable create(final ConferenceChannel channel) {
        return new LocalOfferRunnable(channel);
    }

    @Override
    public void run() {
        ConferenceChannel.applyLocalOffer(channel);
    }
}
