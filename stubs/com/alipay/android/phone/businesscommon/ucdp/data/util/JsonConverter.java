/*
 * Stand-in for JsonConverter of the Alipay ad (UCDP) SDK (outside code that no registry serves), written from its
 * callers: turns a position or a creative list into its JSON form through the fastjson stand-in.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import java.util.List;

public class JsonConverter {
    public static JSONObject toJson(PositionInfo positionInfo) {
        return (JSONObject) JSON.toJSON(positionInfo);
    }

    public static JSONArray toJson(List<CreativeInfo> list) {
        return (JSONArray) JSON.toJSON(list);
    }
}
