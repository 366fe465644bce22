/*
 * Runnable queued by SignalingChannel.onParticipantSubStatusUpdate. It parses the status text on
 * the signal thread and passes the JSONObject to listener.onParticipantSubStatusUpdate.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.CheckCondition;
import owt.base.log.OwtLog;

final class ParticipantStatusTask implements Runnable {
  private final SignalingChannel channel;
  private final String json;

  private ParticipantStatusTask(final SignalingChannel channel, final String json) {
    this.channel = channel;
    this.json = json;
  }

  public static Runnable create(final SignalingChannel channel, final String json) {
    return new ParticipantStatusTask(channel, json);
  }

  @Override
  public void run() {
    try {
      channel.listener.onParticipantSubStatusUpdate(new JSONObject(json));
    } catch (JSONException e) {
      OwtLog.e("SignalingChannel2", "exception=" + e.getMessage());
      CheckCondition.DCHECK(false);
    }
  }
}
