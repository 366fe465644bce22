/*
 * Binds a SocketIOTransport and an argument array so a later run() can hand both to
 * SocketIOTransport.handleArgs, for code that takes a Runnable.
 */
package taurus;

final class ArgsRunnable implements Runnable {
    private final SocketIOTransport owner;
    private final Object[] args;

    private ArgsRunnable(SocketIOTransport owner, Object[] args) {
        this.owner = owner;
        this.args = args;
    }

    public static Runnable create(SocketIOTransport owner, Object[] args) {
        return new ArgsRunnable(owner, args);
    }

    @Override
    public void run() {
        SocketIOTransport.handleArgs(this.owner, this.args);
    }
}
