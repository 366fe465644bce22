/*
 * Stand-in for UcdpTracker of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.helper;

import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import com.alipay.android.phone.businesscommon.ucdp.data.UcdpContext;
import java.util.Map;

public class UcdpTracker {
    public static void trackExposure(UcdpContext ucdpContext, String text, PositionInfo positionInfo, String text2, int value, boolean flag, boolean flag2, boolean flag3) {
    }

    public static void trackCube(UcdpContext ucdpContext, String text, String text2, String text3, boolean flag, long value) {
    }

    public static void trackClick(UcdpContext ucdpContext, String text, PositionInfo positionInfo, String text2, int value, boolean flag, boolean flag2, boolean flag3) {
    }

    public static void trackDetail(UcdpContext ucdpContext, String text, PositionInfo positionInfo, String text2, int value, boolean flag, boolean flag2, boolean flag3) {
    }

    public static void trackEnd(UcdpContext ucdpContext, String text) {
    }

    public static void trackEvent(String text, Map<String,String> map) {
    }

    public static void trackPosition(UcdpContext ucdpContext, String text, String text2, String text3) {
    }

    public static void trackFallback(UcdpContext ucdpContext, String text, String text2, String text3) {
    }
}
