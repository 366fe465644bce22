/*
 * Runnable that dispatchConnect queues on the transport's callback executor. run() calls
 * handleConnect for the captured transport on that executor's thread.
 */
package taurus;

final class SocketConnectTask implements Runnable {
    private final SocketIOTransport owner;

    private SocketConnectTask(SocketIOTransport owner) {
        this.owner = owner;
    }

    public static Runnable create(SocketIOTransport owner) {
        return new SocketConnectTask(owner);
    }

    @Override
    public void run() {
        SocketIOTransport.handleConnect(this.owner);
    }
}
