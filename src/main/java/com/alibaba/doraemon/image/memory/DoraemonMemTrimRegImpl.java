/*
 * Registry of the pieces of Doraemon's image memory that give memory back when the system asks the
 * app to trim (such as the shared byte array pool): each registered one hears the trims through
 * the app's lifecycle monitor.
 */
package com.alibaba.doraemon.image.memory;

import android.content.Context;

import com.alibaba.doraemon.impl.lifecycle.LifecycleMonitorImpl;
import com.alibaba.doraemon.lifecycle.MemStateListener;

public class DoraemonMemTrimRegImpl {

    private static volatile DoraemonMemTrimRegImpl sInstance;

    private final LifecycleMonitorImpl lifecycleMonitor;

    private DoraemonMemTrimRegImpl(Context context) {
        this.lifecycleMonitor = LifecycleMonitorImpl.getInstance(context);
    }

    public static DoraemonMemTrimRegImpl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DoraemonMemTrimRegImpl.class) {
                if (sInstance == null) {
                    sInstance = new DoraemonMemTrimRegImpl(context);
                }
            }
        }
        return sInstance;
    }

    public void registerMemoryTrimmable(MemStateListener trimmable) {
        lifecycleMonitor.registerMemStateListener(trimmable);
    }
}
