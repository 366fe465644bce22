/*
 * Ack for ordinary sendMsg requests. It keeps the callback and action name, and queues a
 * SendMsgResultTask with the raw response on the channel's executor. This way results are handled
 * in order with the channel's other events.
 */
package taurus;

import org.webrtc.mozi.SignalClient;

final class SendMsgAckCallback implements SignalClient.Ack {
  private final SignalingChannel channel;
  private final ArgsCallback callback;
  private final String action;

  private SendMsgAckCallback(SignalingChannel channel, ArgsCallback callback, String action) {
    this.channel = channel;
    this.callback = callback;
    this.action = action;
  }

  public static SignalClient.Ack create(SignalingChannel channel, ArgsCallback callback,
      String action) {
    return new SendMsgAckCallback(channel, callback, action);
  }

  @Override
  public void call(String response) {
    channel.executor.execute(SendMsgResultTask.create(channel, callback, response, action));
  }
}
