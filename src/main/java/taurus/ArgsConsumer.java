/*
 * Adapts SocketIOTransport.consumeArgs to ArrayCallback, fixing the transport and passing each
 * incoming argument array through unchanged.
 */
package taurus;

final class ArgsConsumer implements Callbacks.ArrayCallback {
    private final SocketIOTransport owner;

    private ArgsConsumer(SocketIOTransport owner) {
        this.owner = owner;
    }

    public static Callbacks.ArrayCallback create(SocketIOTransport owner) {
        return new ArgsConsumer(owner);
    }

    @Override
    public void call(Object[] args) {
        SocketIOTransport.consumeArgs(this.owner, args);
    }
}
