/*
 * Packages an event's already-received arguments with the transport, event name and EventHandler
 * into a Runnable, so SocketIOTransport.dispatchEvent can be run later on another thread or
 * executor with the same values captured at creation.
 */
package taurus;

import org.webrtc.mozi.SignalTransport;

final class EventRunnable implements Runnable {
    private final SocketIOTransport owner;
    private final Object[] args;
    private final String eventName;
    private final SignalTransport.EventHandler handler;

    private EventRunnable(SocketIOTransport owner, Object[] args, String eventName, SignalTransport.EventHandler handler) {
        this.owner = owner;
        this.args = args;
        this.eventName = eventName;
        this.handler = handler;
    }

    public static Runnable create(SocketIOTransport owner, Object[] args, String eventName, SignalTransport.EventHandler handler) {
        return new EventRunnable(owner, args, eventName, handler);
    }

    @Override
    public void run() {
        SocketIOTransport.dispatchEvent(this.owner, this.args, this.eventName, this.handler);
    }
}
