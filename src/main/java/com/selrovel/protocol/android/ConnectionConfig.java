/*
 * Timing settings of the long link's connections: the retreat interval (the first wait before a
 * failed connection is built again; each further failure doubles it, up to the maximum) and the
 * ping interval of a connected link.
 */
package com.selrovel.protocol.android;

public final class ConnectionConfig {

    private static final long RETREAT_INTERVAL = 30 * 1000L;
    private static final long MAX_RETREAT_INTERVAL = 5 * 60 * 1000L;
    private static final long PING_INTERVAL = 4 * 60 * 1000L;

    private ConnectionConfig() {
    }

    public static long getRetreatInterval() {
        return RETREAT_INTERVAL;
    }

    public static long getMaxRetreatInterval() {
        return MAX_RETREAT_INTERVAL;
    }

    public static long getPingInterval() {
        return PING_INTERVAL;
    }
}
