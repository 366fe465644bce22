/*
 * Socket listener for the reconnecting event: passes the raw arguments, with the transport
 * captured at creation, to SocketIOTransport.dispatchReconnecting.
 */
package taurus;

import io.socket.emitter.Emitter;

final class ReconnectingListener implements Emitter.Listener {
    private final SocketIOTransport owner;

    private ReconnectingListener(SocketIOTransport owner) {
        this.owner = owner;
    }

    public static Emitter.Listener create(SocketIOTransport owner) {
        return new ReconnectingListener(owner);
    }

    @Override
    public void call(Object... args) {
        SocketIOTransport.dispatchReconnecting(this.owner, args);
    }
}
