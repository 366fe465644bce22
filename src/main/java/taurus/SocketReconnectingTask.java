/*
 * Runnable that dispatchReconnecting queues on the transport's callback executor with the socket's
 * raw arguments; run() calls handleReconnecting on that executor's thread.
 */
package taurus;

final class SocketReconnectingTask implements Runnable {
    private final SocketIOTransport owner;
    private final Object[] args;

    private SocketReconnectingTask(SocketIOTransport owner, Object[] args) {
        this.owner = owner;
        this.args = args;
    }

    public static Runnable create(SocketIOTransport owner, Object[] args) {
        return new SocketReconnectingTask(owner, args);
    }

    @Override
    public void run() {
        SocketIOTransport.handleReconnecting(this.owner, this.args);
    }
}
