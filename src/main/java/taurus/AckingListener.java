/*
 * Wraps an event listener so that the event is acknowledged with "ok" before the wrapped
 * listener receives it (SocketIOTransport.ackAndForward).
 */
package taurus;

import io.socket.emitter.Emitter;

final class AckingListener implements Emitter.Listener {
    private final Emitter.Listener callback;

    private AckingListener(Emitter.Listener callback) {
        this.callback = callback;
    }

    public static Emitter.Listener create(Emitter.Listener callback) {
        return new AckingListener(callback);
    }

    @Override
    public void call(Object... args) {
        SocketIOTransport.ackAndForward(this.callback, args);
    }
}
