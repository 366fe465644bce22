/*
 * Interprets a sendMsg ack on the signal thread and reports it to the caller's callback. For
 * "relogin" requests it also keeps the channel's reconnect state in step with the outcome.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.McsEvent;

import owt.base.McsCode;

final class SendMsgResultTask implements Runnable {
  private final SignalingChannel channel;
  private final ArgsCallback callback;
  private final String json;
  private final String action;

  private SendMsgResultTask(SignalingChannel channel, ArgsCallback callback, String json,
      String action) {
    this.channel = channel;
    this.callback = callback;
    this.json = json;
    this.action = action;
  }

  public static Runnable create(SignalingChannel channel, ArgsCallback callback, String json,
      String action) {
    return new SendMsgResultTask(channel, callback, json, action);
  }

  @Override
  public void run() {
    // A null callback skips everything, including the relogin reset and the failure handling
    // below.
    if (callback == null) {
      return;
    }
    try {
      JSONObject jsonObj = new JSONObject(json);
      String res = jsonObj.getString("result");
      // For "ok" the callback gets "data" as a second argument when present. A successful relogin
      // also zeroes reconnectCount.
      if ("ok".equals(res)) {
        if (jsonObj.has("data")) {
          callback.onResult("ok", jsonObj.getJSONObject("data"));
        } else {
          callback.onResult("ok");
        }
        if ("relogin".equals(action)) {
          channel.reconnectCount = 0;
        }
      } else {
        // Any other result string is passed through, with the exception object as text when
        // present. For example, {"result":"error","exception":{...}} gives onResult("error",
        // exceptionText).
        if (jsonObj.has("exception")) {
          callback.onResult(res, jsonObj.getJSONObject("exception").toString());

        } else {
          callback.onResult(res);
        }
        // A failed relogin drops the connection: resetAndNotify reports kMcsReloginFailed to the
        // listener, then a warning-level "signaling" McsEvent goes to the monitor.
        if ("relogin".equals(action)) {
          channel.resetAndNotify(McsCode.kMcsReloginFailed);
          channel.monitor.onMcsEvent(new McsEvent("signaling",
              McsEvent.McsEventLevel.kMcsEventWarning.getCode(),
              McsCode.kMcsReloginFailed.getCode(), McsCode.kMcsReloginFailed.getMsg(), ""));
        }
      }
    } catch (JSONException e) {
      // Malformed JSON or a missing "result" key yields "error" with a fixed message, and no
      // relogin handling runs.
      callback.onResult("error", "parse json error");
    }
  }
}
