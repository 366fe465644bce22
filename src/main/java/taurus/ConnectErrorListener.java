/*
 * Socket listener for the connect_error event: passes the raw arguments, with the transport
 * captured at creation, to SocketIOTransport.dispatchConnectError.
 */
package taurus;

import io.socket.emitter.Emitter;

final class ConnectErrorListener implements Emitter.Listener {
    private final SocketIOTransport owner;

    private ConnectErrorListener(SocketIOTransport owner) {
        this.owner = owner;
    }

    public static Emitter.Listener create(SocketIOTransport owner) {
        return new ConnectErrorListener(owner);
    }

    @Override
    public void call(Object... args) {
        SocketIOTransport.dispatchConnectError(this.owner, args);
    }
}
