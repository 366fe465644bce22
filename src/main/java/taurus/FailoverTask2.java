/*
 * Runnable queued by SignalingChannel.onServerFailover. It parses the failover text on the signal
 * thread and passes the JSONObject to listener.onServerFailover.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.CheckCondition;
import owt.base.log.OwtLog;

final class FailoverTask2 implements Runnable {
  private final SignalingChannel channel;
  private final String json;

  private FailoverTask2(final SignalingChannel channel, final String json) {
    this.channel = channel;
    this.json = json;
  }

  public static Runnable create(final SignalingChannel channel, final String json) {
    return new FailoverTask2(channel, json);
  }

  @Override
  public void run() {
    try {
      channel.listener.onServerFailover(new JSONObject(json));
    } catch (JSONException e) {
      OwtLog.e("SignalingChannel2", "exception=" + e.getMessage());
      CheckCondition.DCHECK(false);
    }
  }
}
