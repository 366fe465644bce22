/*
 * Runnable queued by SignalingChannel.onStreamError after that method logs the stream. It parses
 * the stream text and passes it to listener.onStreamError on the signal thread.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.CheckCondition;
import owt.base.log.OwtLog;

final class StreamErrorNotifyTask implements Runnable {
  private final SignalingChannel channel;
  private final String stream;

  private StreamErrorNotifyTask(final SignalingChannel channel, final String stream) {
    this.channel = channel;
    this.stream = stream;
  }

  public static Runnable create(final SignalingChannel channel, final String stream) {
    return new StreamErrorNotifyTask(channel, stream);
  }

  @Override
  public void run() {
    try {
      channel.listener.onStreamError(new JSONObject(stream));
    } catch (JSONException e) {
      OwtLog.e("SignalingChannel2", "exception=" + e.getMessage());
      CheckCondition.DCHECK(false);
    }
  }
}
