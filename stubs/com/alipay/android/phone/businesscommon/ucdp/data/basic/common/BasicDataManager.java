/*
 * Stand-in for BasicDataManager of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.basic.common;

public class BasicDataManager {
    public void init() {
    }

    private static BasicDataManager sInstance;

    public static synchronized BasicDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new BasicDataManager();
        }
        return sInstance;
    }
}
