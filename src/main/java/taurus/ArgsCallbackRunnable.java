/*
 * Defers an ArgsCallback call: the callback and argument array are captured at creation, and run
 * later hands both to ConferenceClient.access$18300, so the pair can be queued as any Runnable.
 */
package taurus;

final class ArgsCallbackRunnable implements Runnable {
    private final ArgsCallback callback;
    private final Object[] args;

    private ArgsCallbackRunnable(ArgsCallback callback, Object[] args) {
        this.callback = callback;
        this.args = args;
    }

    public static Runnable create(ArgsCallback callback, Object[] args) {
        return new ArgsCallbackRunnable(callback, args);
    }

    @Override
    public void run() {
        ConferenceClient.access$18300(this.callback, this.args);
    }
}
