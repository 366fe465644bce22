/*
 * Stand-in for MPaasLogger of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.bqcscanservice;

public class MPaasLogger {
    public static Object d(String tag, String msg, String msg2, String msg3, String msg4, String msg5, String msg6, String msg7, String msg8) {
        return null;
    }
}
