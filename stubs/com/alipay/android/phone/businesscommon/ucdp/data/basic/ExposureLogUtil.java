/*
 * Stand-in for ExposureLogUtil of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.basic;

import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import java.util.Map;

public class ExposureLogUtil {
    public static Map<String, String> buildExtraParams(String text, PositionInfo positionInfo, CreativeInfo creativeInfo, Map<String,String> map) {
        return null;
    }

    public static Object buildSpm(PositionInfo positionInfo, CreativeInfo creativeInfo, Map<String,String> map) {
        return null;
    }

    public static Object buildScm(PositionInfo positionInfo, CreativeInfo creativeInfo) {
        return null;
    }
}
