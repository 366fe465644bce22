/*
 * Socket listener for one server event registered through registReceivedEvent: passes the raw
 * arguments, the event name and its handler to SocketIOTransport.dispatchEvent.
 */
package taurus;

import io.socket.emitter.Emitter;

import org.webrtc.mozi.SignalTransport;

final class ReceivedEventListener implements Emitter.Listener {
    private final SocketIOTransport owner;
    private final String event;
    private final SignalTransport.EventHandler handler;

    private ReceivedEventListener(SocketIOTransport owner,
            String event, SignalTransport.EventHandler handler) {
        this.owner = owner;
        this.event = event;
        this.handler = handler;
    }

    public static Emitter.Listener create(SocketIOTransport owner,
            String event, SignalTransport.EventHandler handler) {
        return new ReceivedEventListener(owner, event, handler);
    }

    @Override
    public void call(Object... args) {
        SocketIOTransport.dispatchEvent(this.owner, this.event, this.handler, args);
    }
}
