/*
 * Runnable that holds a channel, the join response and the TLS settings of the connection, and
 * calls SignalingChannel.handleJoinResult with them only when run() is invoked; onSignalAck queues
 * it on the signal thread.
 */
package taurus;

final class DeferredSocketEventAction implements Runnable {
    private final SignalingChannel owner;
    private final String value;
    private final SslClientConfiguration config;

    private DeferredSocketEventAction(SignalingChannel signalingChannel, String response, SslClientConfiguration config) {
        this.owner = signalingChannel;
        this.value = response;
        this.config = config;
    }

    public static Runnable create(SignalingChannel signalingChannel, String response, SslClientConfiguration config) {
        return new DeferredSocketEventAction(signalingChannel, response, config);
    }

    @Override
    public void run() {
        SignalingChannel.handleJoinResult(this.owner, this.value, this.config);
    }
}
