/*
 * Runs the direct connect path for a SignalingChannel. It builds the transport and SignalClient,
 * stores both on the channel, initialises the client and sends the join with the channel's token,
 * in that order.
 */
package taurus;

import java.util.function.Consumer;

import org.webrtc.mozi.SignalClient;

final class ConnectCallback implements Consumer {
  private final SignalingChannel channel;
  private final SslClientConfiguration tlsConfig;
  private final boolean enableFeature;

  private ConnectCallback(SignalingChannel channel, SslClientConfiguration tlsConfig, boolean enableFeature) {
    this.channel = channel;
    this.tlsConfig = tlsConfig;
    this.enableFeature = enableFeature;
  }

  public static Consumer create(SignalingChannel channel, SslClientConfiguration tlsConfig,
      boolean enableFeature) {
    return new ConnectCallback(channel, tlsConfig, enableFeature);
  }

  @Override
  public void accept(Object host) {
    try {
      // enableFeature carries the token's "secure" flag into the transport. Any exception from
      // construction, init or join is reported through onConnectFailed rather than thrown out of
      // connectServer.
      channel.transport =
          new OkHttpSignalTransportFactory(channel.configHelper, channel.sessionConfig, tlsConfig,
              10, enableFeature, channel.signQuality, channel.monitor,
              channel.monitorContainer);
      // The channel itself is the SignalClient listener, so the client's events end up queued on
      // channel.executor.
      channel.signalClient = new SignalClient(channel, channel.transport,
          channel.configHelper.getNativeOwtFactory());
      channel.signalClient.init();
      // The join ack goes to a SocketAckAdapter built with the same SslClientConfiguration used for the
      // transport.
      channel.signalClient.join(channel.token, SocketAckAdapter.create(channel, tlsConfig));
    } catch (Exception e) {
      channel.listener.onConnectFailed(e.getMessage());
    }
  }
}
