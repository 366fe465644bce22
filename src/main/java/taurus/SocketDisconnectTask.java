/*
 * Runnable that dispatchDisconnect queues on the transport's callback executor. run() calls
 * handleDisconnect for the captured transport on that executor's thread.
 */
package taurus;

final class SocketDisconnectTask implements Runnable {
    private final SocketIOTransport owner;

    private SocketDisconnectTask(SocketIOTransport socketIOTransport) {
        this.owner = socketIOTransport;
    }

    public static Runnable create(SocketIOTransport socketIOTransport) {
        return new SocketDisconnectTask(socketIOTransport);
    }

    @Override
    public void run() {
        SocketIOTransport.handleDisconnect(this.owner);
    }
}
