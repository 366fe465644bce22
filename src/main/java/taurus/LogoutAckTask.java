/*
 * Ack for the logout leave request. It does nothing on the calling thread; it queues a
 * DeferredSocketStringAction holding the caller's callback and the raw response on the channel's
 * executor.
 */
package taurus;

import org.webrtc.mozi.SignalClient;

final class LogoutAckTask implements SignalClient.Ack {
  private final SignalingChannel channel;
  private final ArgsCallback callback;

  private LogoutAckTask(SignalingChannel channel, ArgsCallback callback) {
    this.channel = channel;
    this.callback = callback;
  }

  public static SignalClient.Ack create(SignalingChannel channel, ArgsCallback callback) {
    return new LogoutAckTask(channel, callback);
  }

  @Override
  public void call(String response) {
    channel.executor.execute(DeferredSocketStringAction.create(callback, response));
  }
}
