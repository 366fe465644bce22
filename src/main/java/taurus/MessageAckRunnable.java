/*
 * Holds everything for one acknowledged message (transport, message, timestamp, Ack, TraceEvent)
 * plus the reply arguments already received, and on run() passes them all to
 * SocketIOTransport.processMessageAck. Because the arguments are fixed at creation, it is the
 * queued, run-later counterpart of MessageAckTask, whose arguments arrive through call.
 */
package taurus;

import org.webrtc.mozi.SignalTransport;

final class MessageAckRunnable implements Runnable {
    private final SocketIOTransport owner;
    private final SignalTransport.Message message;
    private final long timestamp;
    private final SignalTransport.Ack ack;
    private final TraceEvent session;
    private final Object[] args;

    private MessageAckRunnable(SocketIOTransport owner, SignalTransport.Message message, long timestamp, SignalTransport.Ack ack, TraceEvent session, Object[] args) {
        this.owner = owner;
        this.message = message;
        this.timestamp = timestamp;
        this.ack = ack;
        this.session = session;
        this.args = args;
    }

    public static Runnable create(SocketIOTransport owner, SignalTransport.Message message, long timestamp, SignalTransport.Ack ack, TraceEvent session, Object[] args) {
        return new MessageAckRunnable(owner, message, timestamp, ack, session, args);
    }

    @Override
    public void run() {
        SocketIOTransport.processMessageAck(this.owner, this.message, this.timestamp, this.ack, this.session, this.args);
    }
}
