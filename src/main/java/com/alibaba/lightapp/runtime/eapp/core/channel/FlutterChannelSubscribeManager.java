/*
 * Process-wide singleton that records UniChannelSubscriber entries so a subscription can later be
 * removed by namespace and event name alone. subscribe only records the entry and does not touch
 * any channel. unsubscribe finds the first entry matching both names, detaches its IUniSubscriber
 * from the channel that UniChannelManager returns for the namespace, then drops the entry.
 */
package com.alibaba.lightapp.runtime.eapp.core.channel;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.eapp.api.UniChannelSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;

import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 管理所有订阅
 */
public class FlutterChannelSubscribeManager {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile FlutterChannelSubscribeManager sInstance;

    /** 订阅列表 */
    private Set<UniChannelSubscriber> mSubscribers;

    private FlutterChannelSubscribeManager() {
        // The set is ordered by hashCode, so two distinct subscribers with equal hash codes
        // compare as 0 and the second add is ignored.
        mSubscribers = new ConcurrentSkipListSet<>(new Comparator<UniChannelSubscriber>() {
            @Override
            public int compare(UniChannelSubscriber o1, UniChannelSubscriber o2) {
                if(o1 == null && o2 == null) {
                    return 0;
                } else if(o1 == null) {
                    return -1;
                } else if(o2 == null) {
                    return 1;
                }

                if(o1.hashCode() > o2.hashCode()) {
                    return 1;
                } else if(o1.hashCode() < o2.hashCode()) {
                    return -1;
                }

                return 0;
            }
        });
    }

    public static FlutterChannelSubscribeManager getInstance() {
        if(sInstance == null) {
            synchronized (FlutterChannelSubscribeManager.class) {
                if(sInstance == null) {
                    sInstance = new FlutterChannelSubscribeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 新增订阅
     * @param subscriber
     */
    public void subscribe(UniChannelSubscriber subscriber) {
        // Null is ignored, and adding an already present entry (by hashCode) has no effect.
        if(subscriber != null) {
            mSubscribers.add(subscriber);
        }
    }

    /**
     * 取消订阅
     * @param namespace 频道
     * @param eventName 事件名
     */
    public void unsubscribe(String namespace, String eventName) {
        if(TextUtils.isEmpty(namespace) || TextUtils.isEmpty(eventName)) {
            return;
        }

        UniChannelSubscriber subscriber = null;
        // Only the first matching entry is handled. If the namespace has no channel, the entry is
        // skipped and stays recorded.
        for (UniChannelSubscriber channelSubscriber : mSubscribers) {
            if(channelSubscriber == null || channelSubscriber.iUniSubscriber == null) {
                continue;
            }
            String subscriberNamespace = channelSubscriber.namespace;
            String subscriberEventName = channelSubscriber.eventName;
            IUniSubscriber iUniSubscriber = channelSubscriber.iUniSubscriber;
            if(TextUtils.equals(namespace, subscriberNamespace) &&
                    TextUtils.equals(eventName, subscriberEventName)) {
                UniChannel channel = UniChannelManager.getInstance().getChannel(namespace);
                if(channel == null) {
                    continue;
                }
                channel.unsubscribe(eventName, iUniSubscriber);

                subscriber = channelSubscriber;
                break;
            }
        }
        if(subscriber != null) {
            // Removal happens after the loop, not while iterating.
            mSubscribers.remove(subscriber);
        }
    }
}
