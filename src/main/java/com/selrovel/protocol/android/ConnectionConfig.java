/*
 * Timing settings of the long link's connections: the retreat interval (the first wait before a
 * failed connection is built again; each further failure doubles it, up to the maximum) and the
 * ping interval of a connected link. The app may change them.
 */
package com.selrovel.protocol.android;

public final class ConnectionConfig {

    private static volatile long sRetreatInterval = 30 * 1000L;
    private static volatile long sMaxRetreatInterval = 5 * 60 * 1000L;
    private static volatile long sPingInterval = 4 * 60 * 1000L;

    private ConnectionConfig() {
    }

    public static long getRetreatInterval() {
        return sRetreatInterval;
    }

    public static void setRetreatInterval(long interval) {
        sRetreatInterval = interval;
    }

    public static long getMaxRetreatInterval() {
        return sMaxRetreatInterval;
    }

    public static long getPingInterval() {
        return sPingInterval;
    }

    public static void setPingInterval(long interval) {
        sPingInterval = interval;
    }
}
