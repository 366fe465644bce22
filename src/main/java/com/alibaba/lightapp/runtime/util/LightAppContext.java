/*
 * Process-wide facts of the light-app runtime: when it was initialised (milliseconds since the
 * epoch; 0 before), from which monitors measure how long the process has been running.
 */
package com.alibaba.lightapp.runtime.util;

public class LightAppContext {

    private static volatile long sLightAppInitTime;

    public static long getLightAppInitTime() {
        return sLightAppInitTime;
    }

    public static void setLightAppInitTime(long time) {
        sLightAppInitTime = time;
    }
}
