/*
 * A Runnable that records the send_offer event for a channel. onSetSuccess posts it to pcExecutor
 * right after stamping sendOfferTs.
 */
package taurus;

final class OfferSentRunnable implements Runnable {
    private final ConferenceChannel channel;

    private OfferSentRunnable(final ConferenceChannel channel) {
        this.channel = channel;
    }

    public static Runnable create(final ConferenceChannel channel) {
        return new OfferSentRunnable(channel);
    }

    @Override
    public void run() {
        ConferenceChannel.trackOfferSent(channel);

    }
}
