/*
 * Stand-in for the maker's network diagnosis SDK: a repeated detection request.
 */
package com.alibaba.netspeed.network;

public class IntervalDetectionConfig {

    public final int lookForwardStep;
    public final String bizId;
    public final String destination;
    public final String networkType;
    public final int flags;
    public final Object context;

    public IntervalDetectionConfig(int lookForwardStep, String bizId, String destination, String networkType, int flags, Object context) {
        this.lookForwardStep = lookForwardStep;
        this.bizId = bizId;
        this.destination = destination;
        this.networkType = networkType;
        this.flags = flags;
        this.context = context;
    }
}
