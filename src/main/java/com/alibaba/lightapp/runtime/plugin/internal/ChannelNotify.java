/*
 * Publishes a native event to the pages subscribed to a UniChannel namespace, the channels the
 * Channel plug-in's subscribe joins (Notify sends check-in and punch results this way). The event
 * is not cached, as a page publish without shouldUpdateCache.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.eapp.core.channel.UniChannel;
import com.alibaba.lightapp.runtime.eapp.core.channel.UniChannelManager;

public class ChannelNotify {

    public static void notify(String namespace, String eventName, JSONObject data) {
        UniChannel channel = UniChannelManager.getInstance().getChannel(namespace);
        if (channel != null) {
            channel.publish(eventName, false, data);
        }
    }
}
