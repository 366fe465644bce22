/*
 * Socket listener for the connect event. It passes the raw argument array, together with the
 * transport captured at creation, to SocketIOTransport.dispatchConnect.
 */
package taurus;

import io.socket.emitter.Emitter;

final class ConnectListener implements Emitter.Listener {
    private final SocketIOTransport owner;

    private ConnectListener(SocketIOTransport socketIOTransport) {
        this.owner = socketIOTransport;
    }

    public static Emitter.Listener create(SocketIOTransport socketIOTransport) {
        return new ConnectListener(socketIOTransport);
    }

    @Override
    public void call(Object... args) {
        SocketIOTransport.dispatchConnect(this.owner, args);
    }
}
