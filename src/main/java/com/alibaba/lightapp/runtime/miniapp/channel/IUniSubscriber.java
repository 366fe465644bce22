/*
 * Listens to events of a unique channel: the channel (namespace) and event name, whether the event
 * was kept from before the subscription, the sender's app id or timestamp, and the event data.
 */
package com.alibaba.lightapp.runtime.miniapp.channel;

import com.alibaba.fastjson.JSONObject;

public interface IUniSubscriber {
    void handleEvent(String namespace, String eventName, boolean isCached, String sender, JSONObject data);
}
