/*
 * A Runnable that delivers a channel's local description to its observer. onSetSuccess posts it to
 * callbackExecutor when signaling is HAVE_LOCAL_OFFER.
 */
package taurus;

final class LocalDescriptionRunnable implements Runnable {
    private final PeerChannel channel;

    private LocalDescriptionRunnable(final PeerChannel channel) {
        this.channel = channel;
    }

    public static Runnable create(final PeerChannel channel) {
        return new LocalDescriptionRunnable(channel);
    }

    @Override
    public void run() {
        PeerChannel.dispatchLocalDescription(channel);
    }
}
