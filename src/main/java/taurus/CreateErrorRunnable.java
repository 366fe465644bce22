/*
 * A Runnable that carries one channel and one SDP creation error to
 * PeerChannel.notifyCreateFailure. onCreateFailure posts it to callbackExecutor so the
 * observer hears of it there.
 */
package taurus;

final class CreateErrorRunnable implements Runnable {
    private final PeerChannel channel;
    private final String newError;

    private CreateErrorRunnable(final PeerChannel channel, final String newError) {
        this.channel = channel;
        this.newError = newError;
    }

    public static Runnable create(final PeerChannel channel, final String newError) {
        return new CreateErrorRunnable(channel, newError);
    }

    @Override
    public void run() {
        PeerChannel.notifyCreateFailure(channel, newError);
    }
}
