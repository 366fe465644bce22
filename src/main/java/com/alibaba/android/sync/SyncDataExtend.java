/*
 * What a sync stream batch carries besides its items: the unit and server id it comes from,
 * whether it is failover data, the earliest creation time it covers, and the business context
 * of the push (server side and local).
 */
package com.alibaba.android.sync;

import com.alibaba.wukong.auth.BizPushInfo;

import java.util.HashMap;

public class SyncDataExtend {

    public String unit;
    public String serverId;
    public boolean isFailover;
    public long minCreateTime;
    public BizPushInfo bizContext;
    public HashMap<String, String> localBizContext;
}
