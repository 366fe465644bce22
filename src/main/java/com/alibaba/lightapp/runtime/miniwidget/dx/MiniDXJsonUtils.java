/*
 * JSON helpers of the DX card widgets: the data a picker or form event sends out of a card is the
 * event's extra params with the result under its data key, tagged with the card instance id.
 */
package com.alibaba.lightapp.runtime.miniwidget.dx;

import com.alibaba.fastjson.JSONObject;

public final class MiniDXJsonUtils {

    private MiniDXJsonUtils() {
    }

    /** {...extraParams, dataKey: result, cardInstanceId: id}; extraParams itself is not changed. */
    public static JSONObject createSendOutData(String dataKey, String cardInstanceId, Object result, JSONObject extraParams) {
        JSONObject sendOutData = new JSONObject();
        if (extraParams != null) {
            sendOutData.putAll(extraParams);
        }
        sendOutData.put(dataKey, result);
        sendOutData.put("cardInstanceId", cardInstanceId);
        return sendOutData;
    }
}
