/*
 * Socket listener for the disconnect event: passes the raw arguments, with the transport captured
 * at creation, to SocketIOTransport.dispatchDisconnect.
 */
package taurus;

import io.socket.emitter.Emitter;

final class DisconnectListener implements Emitter.Listener {
    private final SocketIOTransport owner;

    private DisconnectListener(SocketIOTransport owner) {
        this.owner = owner;
    }

    public static Emitter.Listener create(SocketIOTransport owner) {
        return new DisconnectListener(owner);
    }

    @Override
    public void call(Object... args) {
        SocketIOTransport.dispatchDisconnect(this.owner, args);
    }
}
