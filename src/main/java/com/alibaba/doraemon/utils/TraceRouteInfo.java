/*
 * One answer of a TraceRoute run: the hop (time to live), the address that answered, the round trip in
 * milliseconds, and whether the target itself answered.
 */
package com.alibaba.doraemon.utils;

public class TraceRouteInfo {

    private final int ttl;
    private final String ip;
    private final float ms;
    private final boolean successful;

    public TraceRouteInfo(int ttl, String ip, float ms, boolean successful) {
        this.ttl = ttl;
        this.ip = ip;
        this.ms = ms;
        this.successful = successful;
    }

    public int getTtl() {
        return ttl;
    }

    public String getIp() {
        return ip;
    }

    public float getMs() {
        return ms;
    }

    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public String toString() {
        return "TraceRouteInfo{ttl=" + ttl + ", ip=" + ip + ", ms=" + ms + ", successful=" + successful + '}';
    }
}
