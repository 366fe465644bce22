/*
 * Holds a SocketIOTransport and the argument array it was given, and on run() forwards both to
 * SocketIOTransport.dispatchArgs, so dispatch can be queued as a task.
 */
package taurus;

final class DispatchArgsRunnable implements Runnable {
    private final SocketIOTransport owner;
    private final Object[] args;

    private DispatchArgsRunnable(SocketIOTransport owner, Object[] args) {
        this.owner = owner;
        this.args = args;
    }

    public static Runnable create(SocketIOTransport owner, Object[] args) {
        return new DispatchArgsRunnable(owner, args);
    }

    @Override
    public void run() {
        SocketIOTransport.dispatchArgs(this.owner, this.args);
    }
}
