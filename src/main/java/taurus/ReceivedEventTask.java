/*
 * Runnable that dispatchEvent queues on the transport's callback executor: a server event's
 * arguments, its name and the registered handler go to handleEvent.
 */
package taurus;

import org.webrtc.mozi.SignalTransport;

final class ReceivedEventTask implements Runnable {
    private final SocketIOTransport owner;
    private final Object[] args;
    private final String event;
    private final SignalTransport.EventHandler handler;

    private ReceivedEventTask(SocketIOTransport owner, Object[] args,
            String event, SignalTransport.EventHandler handler) {
        this.owner = owner;
        this.args = args;
        this.event = event;
        this.handler = handler;
    }

    public static Runnable create(SocketIOTransport owner, Object[] args,
            String event, SignalTransport.EventHandler handler) {
        return new ReceivedEventTask(owner, args, event, handler);
    }

    @Override
    public void run() {
        SocketIOTransport.handleEvent(this.owner, this.args, this.event, this.handler);
    }
}
