/*
 * Runnable that dispatchConnectError queues on the transport's callback executor with the socket's
 * raw arguments; run() calls handleConnectError on that executor's thread.
 */
package taurus;

final class SocketConnectErrorTask implements Runnable {
    private final SocketIOTransport owner;
    private final Object[] args;

    private SocketConnectErrorTask(SocketIOTransport owner, Object[] args) {
        this.owner = owner;
        this.args = args;
    }

    public static Runnable create(SocketIOTransport owner, Object[] args) {
        return new SocketConnectErrorTask(owner, args);
    }

    @Override
    public void run() {
        SocketIOTransport.handleConnectError(this.owner, this.args);
    }
}
