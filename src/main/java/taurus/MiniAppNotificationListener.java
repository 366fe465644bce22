/*
 * Listens for system messages on the mini-app notification channel and forwards the newest message
 * of each batch to the web container as a JS event named by its payload's eventType. The listener
 * keeps the time of the last accepted message and drops any batch whose newest message is older,
 * so events go out in time order. Only one event is fired per batch; the older items in a batch
 * are never sent.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.idl.SysMsgModel;

import java.util.List;

public class MiniAppNotificationListener implements ItemListener<SysMsgModel> {

    private static final String TAG = "MiniAppNotificationReceivedListener";
    private static final String MINIAPP_CHANNEL = "miniappNotification";
    /**
     * Time of the newest message accepted so far. The starting value of 0 lets the first batch
     * through, and onClear leaves the value unchanged.
     */
    private long lastMsgTime = 0;

    @Override
    public boolean accepts(SysMsgModel sysMsgModel) {
        return TextUtils.equals(MINIAPP_CHANNEL, sysMsgModel.bizChannel);
    }

    @Override
    public void onItems(List<SysMsgModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Picks the item with the largest msgTime; because the comparison is strict, ties keep the
        // earliest item in the list. For example, with 120 stored, a batch with times [90, 130,
        // 110] forwards 130 and stores it. A later batch [80, 100] is then dropped because 100 <
        // 130, while a newest time equal to the stored one passes.
        SysMsgModel last = list.get(0);
        for (SysMsgModel sysMsgModel : list) {
            if (last.msgTime < sysMsgModel.msgTime) {
                last = sysMsgModel;
            }
        }
        if (last.msgTime < lastMsgTime) {
            WorkLog.logError(TAG, "msg has wrong order, previous msg's time is " + lastMsgTime + " next msg's time is " + last.msgTime);
            return;
        }
        // The stored time advances before the payload is checked. A message with a null payload or
        // no eventType therefore still causes later batches with older times to be dropped.
        lastMsgTime = last.msgTime;

        JSONObject payload = JSON.parseObject(last.payload);
        if (payload == null) {
            WorkLog.logError(TAG, "payload is empty");
            return;
        }
        String eventType = payload.getString("eventType");
        if (TextUtils.isEmpty(eventType)) {
            WorkLog.logError(TAG, "eventType is null");
            return;
        }
        // The event is fired with a null first argument. Success is ignored, and a failure is only
        // logged together with the event type.
        ServiceRegistry.get(TaurusWebContainer.class).fireEvent(null, eventType, payload, new JsApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {

            }

            @Override
            public void onFail(String statusCode, String msg) {
                WorkLog.logError(TAG, "sendToWebApp:" + msg + ",eventType:" + eventType);
            }
        });
    }

    @Override
    public void onClear() {

    }
}
