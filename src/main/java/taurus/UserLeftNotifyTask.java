/*
 * Runnable queued by SignalingChannel.onUserLeft. It parses the event text on the signal thread
 * and passes the JSONObject to listener.onUserLeft.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.CheckCondition;
import owt.base.log.OwtLog;

final class UserLeftNotifyTask implements Runnable {
  private final SignalingChannel channel;
  private final String json;

  private UserLeftNotifyTask(SignalingChannel channel, String json) {
    this.channel = channel;
    this.json = json;
  }

  public static Runnable create(SignalingChannel channel, String json) {
    return new UserLeftNotifyTask(channel, json);
  }

  @Override
  public void run() {
    try {
      channel.listener.onUserLeft(new JSONObject(json));
    } catch (JSONException e) {
      OwtLog.e("SignalingChannel2", "exception=" + e.getMessage());
      CheckCondition.DCHECK(false);
    }
  }
}
