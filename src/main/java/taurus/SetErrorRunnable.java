/*
 * A Runnable that carries one channel and one description-setting error to
 * PeerChannel.notifySetFailure. onSetFailure posts it to callbackExecutor, which then
 * reports it to the observer.
 */
package taurus;

final class SetErrorRunnable implements Runnable {
    private final PeerChannel channel;
    private final String newError;

    private SetErrorRunnable(final PeerChannel channel, final String newError) {
        this.channel = channel;
        this.newError = newError;
    }

    public static Runnable create(final PeerChannel channel, final String newError) {
        return new SetErrorRunnable(channel, newError);
    }

    @Override
    public void run() {
        PeerChannel.notifySetFailure(channel, newError);
    }
}
