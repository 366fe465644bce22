/*
 * A Runnable that delivers a channel's local description to its observer. onSetSuccess posts it to
 * callbackExecutor when signaling is HAVE_LOCAL_OFFER.
 */
package taurus;

final class LocalDescriptionRunnable implements Runnable {
    private final ConferenceChannel channel;

    private LocalDescriptionRunnable(final ConferenceChannel channel) {
        this.channel = channel;
    }

    public static Runnable create(final ConferenceChannel channel) {
        return new LocalDescriptionRunnable(channel);
    }

    @Override
    public void run() {
        ConferenceChannel.dispatchLocalDescription(channel);
    }
}
