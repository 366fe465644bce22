/*
 * Binds a transport, an event name and its EventHandler into an ArrayCallback, so each event
 * delivery with its argument array goes to SocketIOTransport.handleEvent carrying the name and
 * handler it was registered with.
 */
package taurus;

import org.webrtc.mozi.SignalTransport;

final class EventHandlerCallback implements Callbacks.ArrayCallback {
    private final SocketIOTransport owner;
    private final String eventName;
    private final SignalTransport.EventHandler handler;

    private EventHandlerCallback(SocketIOTransport owner, String eventName, SignalTransport.EventHandler handler) {
        this.owner = owner;
        this.eventName = eventName;
        this.handler = handler;
    }

    public static Callbacks.ArrayCallback create(SocketIOTransport owner, String eventName, SignalTransport.EventHandler handler) {
        return new EventHandlerCallback(owner, eventName, handler);
    }

    @Override
    public void call(Object[] args) {
        SocketIOTransport.handleEvent(this.owner, args, this.eventName, this.handler);
    }
}
