/*
 * Wraps a SocketIOTransport in a Runnable whose run() calls SocketIOTransport.resendPending on it,
 * with no other state.
 */
package taurus;

final class TransportRunnable implements Runnable {
    private final SocketIOTransport owner;

    private TransportRunnable(SocketIOTransport owner) {
        this.owner = owner;
    }

    public static Runnable create(SocketIOTransport owner) {
        return new TransportRunnable(owner);
    }

    @Override
    public void run() {
        SocketIOTransport.resendPending(this.owner);
    }
}
