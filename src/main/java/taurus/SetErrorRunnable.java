/*
 * A Runnable that carries one channel and one description-setting error to
 * ConferenceChannel.notifySetFailure. onSetFailure posts it to callbackExecutor, which then
 * reports it to the observer.
 */
package taurus;

final class SetErrorRunnable implements Runnable {
    private final ConferenceChannel channel;
    private final String newError;

    private SetErrorRunnable(final ConferenceChannel channel, final String newError) {
        this.channel = channel;
        this.newError = newError;
    }

    public static Runnable create(final ConferenceChannel channel, final String newError) {
        return new SetErrorRunnable(channel, newError);
    }

    @Override
    public void run() {
        ConferenceChannel.notifySetFailure(channel, newError);
    }
}
