/*
 * Runnable queued by SignalingChannel.onSignalAck. It hands the join response, with the TLS
 * settings used for the connection, to SignalingChannel.handleJoinResult on the signal thread.
 */
package taurus;

final class JoinResultTask implements Runnable {
    private final SignalingChannel channel;
    private final String response;
    private final SslClientConfiguration tlsConfig;

    private JoinResultTask(SignalingChannel channel, String response, SslClientConfiguration tlsConfig) {
        this.channel = channel;
        this.response = response;
        this.tlsConfig = tlsConfig;
    }

    public static Runnable create(SignalingChannel channel, String response, SslClientConfiguration tlsConfig) {
        return new JoinResultTask(channel, response, tlsConfig);
    }

    @Override
    public void run() {
        SignalingChannel.handleJoinResult(channel, response, tlsConfig);
    }
}
