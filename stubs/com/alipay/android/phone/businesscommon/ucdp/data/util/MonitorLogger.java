/*
 * Stand-in for MonitorLogger of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.util;

import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import com.alipay.android.phone.businesscommon.ucdp.data.UcdpContext;

public class MonitorLogger {
    public static void logRenderCost(UcdpContext ucdpContext, int value, String text, String text2, boolean flag, long value2) {
    }

    public static void logRenderSuccess(UcdpContext ucdpContext, int value, PositionInfo positionInfo, String text, int value2, boolean flag, boolean flag2, boolean flag3) {
    }

    public static void logShow(UcdpContext ucdpContext, int value, PositionInfo positionInfo, String text, int value2, boolean flag, boolean flag2, boolean flag3) {
    }

    public static void logShowWhileFinishing(UcdpContext ucdpContext, int value, PositionInfo positionInfo, String text, int value2, boolean flag, boolean flag2, boolean flag3) {
    }

    public static void logNetworkShow(UcdpContext ucdpContext, int value) {
    }

    public static void logDowngrade(UcdpContext ucdpContext, String text, String text2, String text3) {
    }

    public static void logInvalidHeight(UcdpContext ucdpContext, String text) {
    }

    public static void logRenderTimeout(UcdpContext ucdpContext, String text, String text2, String text3, boolean flag) {
    }
}
