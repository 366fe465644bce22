/*
 * Runnable queued by SignalingChannel.onUserJoined. It parses the event text and hands the
 * JSONObject to listener.onUserJoined on the signal thread.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.CheckCondition;
import owt.base.log.OwtLog;

final class UserJoinedTask implements Runnable {
  private final SignalingChannel channel;
  private final String json;

  private UserJoinedTask(final SignalingChannel channel, final String json) {
    this.channel = channel;
    this.json = json;
  }

  public static Runnable create(final SignalingChannel channel, final String json) {
    return new UserJoinedTask(channel, json);
  }

  @Override
  public void run() {
    try {
      channel.listener.onUserJoined(new JSONObject(json));
    } catch (JSONException e) {
      OwtLog.e("SignalingChannel2", "exception=" + e.getMessage());
      CheckCondition.DCHECK(false);
    }
  }
}
