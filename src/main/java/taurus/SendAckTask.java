/*
 * Runnable that dispatchAck queues on the transport's callback executor: the sent message, its
 * login cost, the caller's ack, the trace event and the server's ack arguments go to handleAck.
 */
package taurus;

import org.webrtc.mozi.SignalTransport;

final class SendAckTask implements Runnable {
    private final SocketIOTransport owner;
    private final SignalTransport.Message message;
    private final long loginCost;
    private final SignalTransport.Ack ack;
    private final TraceEvent traceEvent;
    private final Object[] args;

    private SendAckTask(SocketIOTransport owner, SignalTransport.Message message, long loginCost,
                        SignalTransport.Ack ack, TraceEvent traceEvent, Object[] args) {
        this.owner = owner;
        this.message = message;
        this.loginCost = loginCost;
        this.ack = ack;
        this.traceEvent = traceEvent;
        this.args = args;
    }

    public static Runnable create(SocketIOTransport owner, SignalTransport.Message message, long loginCost,
                                  SignalTransport.Ack ack, TraceEvent traceEvent, Object[] args) {
        return new SendAckTask(owner, message, loginCost, ack, traceEvent, args);
    }

    @Override
    public void run() {
        SocketIOTransport.handleAck(this.owner, this.message, this.loginCost, this.ack, this.traceEvent,
                this.args);
    }
}
