/*
 * The last message published on a channel topic with caching on, kept so that a later
 * subscriber can be given it again: where it went, when it was cached, and its data.
 */
package com.alibaba.lightapp.runtime.eapp.api;

import com.alibaba.fastjson.JSONObject;

public class UniChannelMessage {
    public String namespace;
    public String eventName;
    public boolean isCached;
    public String cacheTimestamp;
    public JSONObject data;
}
