/*
 * Wraps the receiver of one channel subscription (a mini app, or a page's default receiver) so
 * that each subscription is a receiver of its own in the channel's listener set, and hands every
 * event on to the wrapped receiver.
 */
package com.alibaba.lightapp.runtime.eapp.core.channel;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;

public class UniSubscriberWrapper implements IUniSubscriber {

    private final IUniSubscriber mSubscriber;

    public UniSubscriberWrapper(IUniSubscriber subscriber) {
        mSubscriber = subscriber;
    }

    @Override
    public void handleEvent(String namespace, String eventName, boolean isCached, String sender, JSONObject data) {
        if (mSubscriber != null) {
            mSubscriber.handleEvent(namespace, eventName, isCached, sender, data);
        }
    }
}
