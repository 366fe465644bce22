/*
 * Stand-in for the maker's privacy AOP SDK: NotificationManager.notify run through AopManager.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.app;

import android.app.Notification;

import com.alibaba.wireless.security.aopsdk.AopManager;

public class NotificationManager {

    public static void notify(android.app.NotificationManager manager, int id, Notification notification) {
        AopManager.getInstance().invokeUnchecked("android.app.NotificationManager.notify(int,android.app.Notification)",
                manager, new Object[]{id, notification}, () -> {
                    manager.notify(id, notification);
                    return null;
                });
    }
}
