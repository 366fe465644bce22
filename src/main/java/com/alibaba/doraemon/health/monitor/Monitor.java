/*
 * Doraemon's "MONITOR" artifact: the health monitor that reports system resource API calls of one
 * type to the listeners added for it (BackgroundWakeupMonitor listens to wakelocks, type 4).
 */
package com.alibaba.doraemon.health.monitor;

public interface Monitor {

    void addSystemResListener(int type, SystemResListener listener);
}
