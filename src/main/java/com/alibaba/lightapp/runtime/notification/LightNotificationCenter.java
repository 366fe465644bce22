/*
 * The runtime's notification centre, created once when the runtime's business part starts
 * (initBizV2 / initSync). Nothing in the tree posts to it or listens to it yet, so it holds only
 * its single instance.
 */
package com.alibaba.lightapp.runtime.notification;

public class LightNotificationCenter {
    private static volatile LightNotificationCenter sInstance;

    private LightNotificationCenter() {
    }

    public static LightNotificationCenter getInstance() {
        if (sInstance == null) {
            synchronized (LightNotificationCenter.class) {
                if (sInstance == null) {
                    sInstance = new LightNotificationCenter();
                }
            }
        }
        return sInstance;
    }
}
