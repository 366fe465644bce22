/*
 * Runnable queued by SignalingChannel.onServerFailoverSummary. It parses the summary text on the
 * signal thread and passes the JSONObject to listener.onServerFailoverSummary.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.CheckCondition;
import owt.base.log.OwtLog;

final class FailoverSummaryTask implements Runnable {
  private final SignalingChannel channel;
  private final String json;

  private FailoverSummaryTask(final SignalingChannel channel, final String json) {
    this.channel = channel;
    this.json = json;
  }

  public static Runnable create(final SignalingChannel channel, final String json) {
    return new FailoverSummaryTask(channel, json);
  }

  @Override
  public void run() {
    try {
      channel.listener.onServerFailoverSummary(new JSONObject(json));
    } catch (JSONException e) {
      OwtLog.e("SignalingChannel2", "exception=" + e.getMessage());
      CheckCondition.DCHECK(false);
    }
  }
}
