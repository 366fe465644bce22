/*
 * Adapts SocketIOTransport.signalArgs to the ArrayCallback interface by fixing the transport and
 * passing through whatever argument array arrives.
 */
package taurus;

final class SignalArgsConsumer implements Callbacks.ArrayCallback {
    private final SocketIOTransport owner;

    private SignalArgsConsumer(SocketIOTransport owner) {
        this.owner = owner;
    }

    public static Callbacks.ArrayCallback create(SocketIOTransport owner) {
        return new SignalArgsConsumer(owner);
    }

    @Override
    public void call(Object[] args) {
        SocketIOTransport.signalArgs(this.owner, args);
    }
}
