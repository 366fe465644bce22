/*
 * Fixes a transport, the outgoing message, a long timestamp, its Ack and a TraceEvent when
 * created, then passes all five to SocketIOTransport.handleMessageAck together with whatever
 * arguments arrive in call. Unlike MessageAckRunnable, the arguments are not known at creation and
 * come in later through the ArgsCallback call, so one instance can serve as the reply handler for
 * a single send.
 */
package taurus;

import org.webrtc.mozi.SignalTransport;

final class MessageAckTask implements ArgsCallback {
    private final SocketIOTransport owner;
    private final SignalTransport.Message message;
    private final long timestamp;
    private final SignalTransport.Ack ack;
    private final TraceEvent session;

    private MessageAckTask(SocketIOTransport owner, SignalTransport.Message message, long timestamp, SignalTransport.Ack ack, TraceEvent session) {
        this.owner = owner;
        this.message = message;
        this.timestamp = timestamp;
        this.ack = ack;
        this.session = session;
    }

    public static ArgsCallback create(SocketIOTransport owner, SignalTransport.Message message, long timestamp, SignalTransport.Ack ack, TraceEvent session) {
        return new MessageAckTask(owner, message, timestamp, ack, session);
    }

    @Override
    public void call(Object[] args) {
        SocketIOTransport.handleMessageAck(this.owner, this.message, this.timestamp, this.ack, this.session, args);
    }
}
