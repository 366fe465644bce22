/*
 * App state helpers: whether the app is in the background, as the Doraemon lifecycle monitor sees
 * it (false while no monitor is available).
 */
package com.alibaba.doraemon.utils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

public class AppUtil {

    public static boolean isAppBackgroundCompat() {
        Object monitor = Doraemon.getArtifact("LIFECYCLE");
        return monitor instanceof LifecycleMonitor && ((LifecycleMonitor) monitor).isBackgroundCompat();
    }
}
