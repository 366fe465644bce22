/*
 * The Socket.IO acknowledgement emitted with each sent message: when the server acknowledges, the
 * arguments, together with the message, its login cost, the caller's ack and the trace event,
 * go to SocketIOTransport.dispatchAck.
 */
package taurus;

import io.socket.client.Ack;

import org.webrtc.mozi.SignalTransport;

final class SendAckCallback implements Ack {
    private final SocketIOTransport owner;
    private final SignalTransport.Message message;
    private final long loginCost;
    private final SignalTransport.Ack ack;
    private final TraceEvent traceEvent;

    private SendAckCallback(SocketIOTransport owner, SignalTransport.Message message, long loginCost,
                            SignalTransport.Ack ack, TraceEvent traceEvent) {
        this.owner = owner;
        this.message = message;
        this.loginCost = loginCost;
        this.ack = ack;
        this.traceEvent = traceEvent;
    }

    public static Ack create(SocketIOTransport owner,
            SignalTransport.Message message, long loginCost,
                                      SignalTransport.Ack ack, TraceEvent traceEvent) {
        return new SendAckCallback(owner, message, loginCost, ack, traceEvent);
    }

    @Override
    public void call(Object... args) {
        SocketIOTransport.dispatchAck(this.owner, this.message, this.loginCost,
                this.ack, this.traceEvent, args);
    }
}
