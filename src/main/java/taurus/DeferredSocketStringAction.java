/*
 * Runnable that holds an ArgsCallback and a string, and passes both to SignalingChannel.handleLogoutResult
 * only when run() is called, so the delivery can be queued.
 */
package taurus;

final class DeferredSocketStringAction implements Runnable {
    private final ArgsCallback owner;
    private final String value;

    private DeferredSocketStringAction(ArgsCallback owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    public static Runnable create(ArgsCallback lambdaCallback, String value) {
        return new DeferredSocketStringAction(lambdaCallback, value);
    }

    @Override
    public void run() {
        SignalingChannel.handleLogoutResult(this.owner, this.value);
    }
}
