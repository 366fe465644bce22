/*
 * Runnable queued by SignalingChannel.onSignalingMessage. It parses the message text on the signal
 * thread and passes the JSONObject to listener.onSignalingMessage.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.CheckCondition;
import owt.base.log.OwtLog;

final class SignalingMessageTask implements Runnable {
  private final SignalingChannel channel;
  private final String json;

  private SignalingMessageTask(final SignalingChannel channel, final String json) {
    this.channel = channel;
    this.json = json;
  }

  public static Runnable create(final SignalingChannel channel, final String json) {
    return new SignalingMessageTask(channel, json);
  }

  @Override
  public void run() {
    try {
      channel.listener.onSignalingMessage(new JSONObject(json));
    } catch (JSONException e) {
      OwtLog.e("SignalingChannel2", "exception=" + e.getMessage());
      CheckCondition.DCHECK(false);
    }
  }
}
