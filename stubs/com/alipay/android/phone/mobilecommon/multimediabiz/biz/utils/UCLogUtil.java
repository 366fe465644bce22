/*
 * Stand-in for UCLogUtil of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils;

import java.util.Map;

public class UCLogUtil {
    public static void UC_MM_C50(String text, String text2, Map<String,String> map) {
    }
}
