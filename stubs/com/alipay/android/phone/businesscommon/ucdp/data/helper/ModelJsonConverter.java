/*
 * Stand-in for ModelJsonConverter of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.helper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;

public class ModelJsonConverter {
    public static JSONObject toJson(PositionInfo positionInfo) {
        return null;
    }
}
