/*
 * Socket listener for the connect event. It passes the raw argument array, together with the
 * transport captured at creation, to SocketIOTransport.dispatchConnect.
 */
package taurus;

final class ConnectListener implements SocketEmitter.ArrayCallback {
    private final SocketIOTransport owner;

    private ConnectListener(SocketIOTransport socketIOTransport) {
        this.owner = socketIOTransport;
    }

    public static SocketEmitter.ArrayCallback create(SocketIOTransport socketIOTransport) {
        return new ConnectListener(socketIOTransport);
    }

    @Override
    public void call(Object[] args) {
        SocketIOTransport.dispatchConnect(this.owner, args);
    }
}
