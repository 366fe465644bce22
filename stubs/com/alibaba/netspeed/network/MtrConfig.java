/*
 * Stand-in for the maker's network diagnosis SDK: an MTR (route trace) request.
 */
package com.alibaba.netspeed.network;

public class MtrConfig {

    public final String bizId;
    public final String destination;
    public final int maxHops;
    public final int timeoutMs;
    public final int pingTimeout;
    public final int intervalMs;
    public final DetectCallback callback;
    public final Object context;

    public MtrConfig(String bizId, String destination, int maxHops, int timeoutMs, int pingTimeout, int intervalMs,
                     DetectCallback callback, Object context) {
        this.bizId = bizId;
        this.destination = destination;
        this.maxHops = maxHops;
        this.timeoutMs = timeoutMs;
        this.pingTimeout = pingTimeout;
        this.intervalMs = intervalMs;
        this.callback = callback;
        this.context = context;
    }
}
