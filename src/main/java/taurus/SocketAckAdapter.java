/*
 * Adapts SignalClient.Ack to SignalingChannel. Each ack string received through call() is passed
 * to SignalingChannel.onSignalAck, along with the channel and SSL config captured at creation. No
 * work happens here; an instance only binds those two values.
 */
package taurus;

import org.webrtc.mozi.SignalClient;

final class SocketAckAdapter implements SignalClient.Ack {
    private final SignalingChannel owner;
    private final SslClientConfiguration config;

    private SocketAckAdapter(SignalingChannel signalingChannel, SslClientConfiguration config) {
        this.owner = signalingChannel;
        this.config = config;
    }

    public static SignalClient.Ack create(SignalingChannel signalingChannel, SslClientConfiguration config) {
        return new SocketAckAdapter(signalingChannel, config);
    }

    @Override
    public void call(String response) {
        SignalingChannel.onSignalAck(this.owner, this.config, response);
    }
}
