/*
 * A named event channel shared by native code and mini apps/web pages: subscribe to an event
 * (optionally receiving the last kept one at once), publish an event (optionally kept for later
 * subscribers), and unsubscribe.
 */
package com.alibaba.lightapp.runtime.miniapp.channel;

import com.alibaba.fastjson.JSONObject;

public interface IUniqueChannel {
    void subscribe(String eventName, boolean receiveCached, IUniSubscriber subscriber);

    void publish(String eventName, boolean keep, JSONObject data);

    void unsubscribe(String eventName, IUniSubscriber subscriber);
}
