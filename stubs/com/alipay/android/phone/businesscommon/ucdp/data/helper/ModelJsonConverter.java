/*
 * Stand-in for ModelJsonConverter of the Alipay ad (UCDP) SDK (outside code that no registry serves), written from
 * its callers: turns a position into its JSON form through the fastjson stand-in.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;

public class ModelJsonConverter {
    public static JSONObject toJson(PositionInfo positionInfo) {
        return (JSONObject) JSON.toJSON(positionInfo);
    }
}
