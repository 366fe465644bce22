/*
 * Adapts SocketIOTransport.ackArgs to the ArrayCallback interface by fixing the transport and
 * passing through each argument array it receives.
 */
package taurus;

final class AckArgsConsumer implements Callbacks.ArrayCallback {
    private final SocketIOTransport owner;

    private AckArgsConsumer(SocketIOTransport owner) {
        this.owner = owner;
    }

    public static Callbacks.ArrayCallback create(SocketIOTransport owner) {
        return new AckArgsConsumer(owner);
    }

    @Override
    public void call(Object[] args) {
        SocketIOTransport.ackArgs(this.owner, args);
    }
}
