/*
 * Stand-in for JsonConverter of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.util;

import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import java.util.List;

public class JsonConverter {
    public static Object toJson(PositionInfo positionInfo) {
        return null;
    }

    public static Object toJson(List<CreativeInfo> list) {
        return null;
    }
}
