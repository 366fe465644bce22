/*
 * The record of one subscription made through the channel JS API: the channel (namespace), the
 * event, and the receiver that was subscribed, so it can be unsubscribed later.
 */
package com.alibaba.lightapp.runtime.eapp.api;

import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;

public class UniChannelSubscriber {
    public String namespace;
    public String eventName;
    public IUniSubscriber iUniSubscriber;
}
