/*
 * Acts as a publish/subscribe channel for one namespace and delivers each topic's messages
 * synchronously, on the publishing thread, to the subscribers of that topic. Subscribers are kept
 * per topic in sorted concurrent sets, and subscribe, unsubscribe and dispatchEvent all share that
 * map. When a publish asks for caching, the payload is stored as the last message of its topic, so
 * a later subscriber that requests replay receives it at once. clear drops subscribers only, so
 * cached messages outlive it.
 */
package com.alibaba.lightapp.runtime.eapp.core.channel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.eapp.api.UniChannelMessage;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;

import taurus.StringUtils4;

/**
 * default event channel for normal use
 */

public class UniChannel implements IUniqueChannel {

    private static final String TAG = "UniChannel";

    /**
     * 全局通道的topic名
     */
    static final String TOPIC_GLOBAL = "__global__";

    /**
     * 通道的名字，用来区分topic归属
     */
    private String mNamespace;

    /**
     * event -> Subscriber list
     */
    private ConcurrentMap<String, ConcurrentSkipListSet<IUniSubscriber>> mEventListeners = new ConcurrentHashMap<String, ConcurrentSkipListSet<IUniSubscriber>>();

    /**
     * Topic to the latest message published with caching on; each cached publish replaces the
     * previous entry.
     */
    private Map<String, UniChannelMessage> mLastMessageMap = new ConcurrentHashMap<String, UniChannelMessage>();

    UniChannel(String namespace) {
        mNamespace = namespace;
    }

    /**
     * 订阅某个话题
     *
     * @param topic       要订阅的TOPIC
     * @param needReplay  是否需要回放，如果是则会将之前缓存的最新消息回调给注册者
     * @param iUniSubscriber 订阅者
     */
    @Override
    public void subscribe(String topic, boolean needReplay, IUniSubscriber iUniSubscriber) {
        if (null == iUniSubscriber || TextUtils.isEmpty(topic)) {//注册的监听为空
            return;
        }
        // The set is created lazily and stored in the map before the subscriber is added.
        ConcurrentSkipListSet<IUniSubscriber> listeners = mEventListeners.get(topic);
        if (listeners == null) {
            //set集合
            listeners = new ConcurrentSkipListSet<IUniSubscriber>(new Comparator<IUniSubscriber>() {
                @Override
                public int compare(IUniSubscriber lhs, IUniSubscriber rhs) {
                    if (lhs == null && rhs == null) {
                        return 0;
                    } else if (lhs == null) {
                        return -1;
                    } else if (rhs == null) {
                        return 1;
                    } else {
                        if (lhs.hashCode() > rhs.hashCode()) {
                            return 1;
                        } else if (lhs.hashCode() < rhs.hashCode()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
            listeners = putListenersIfAbsent(topic, listeners);
        }
        // A subscriber already in the set is skipped entirely, so it gets no second replay.
        if (!listeners.contains(iUniSubscriber)) {
            listeners.add(iUniSubscriber);
            putListenersIfAbsent(topic, listeners);
            if (needReplay) {
                //当需要回放时，则从消息缓存中取出最新一条
                UniChannelMessage message = mLastMessageMap.get(topic);
                if (message != null) {
                    //回调缓存的消息及数据
                    iUniSubscriber.handleEvent(  message.namespace
                            , message.eventName
                            , message.isCached
                            , message.cacheTimestamp
                            , message.data);
                }
            }
        }
    }

    /**
     * 取消订阅
     */
    @Override
    public void unsubscribe(String topic, IUniSubscriber iUniSubscriber) {
        if (null == iUniSubscriber || TextUtils.isEmpty(topic)) {
            return;
        }
        ConcurrentSkipListSet<IUniSubscriber> listeners = mEventListeners.get(topic);
        // A topic with no set, or an empty one, is left untouched.
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        if (listeners.contains(iUniSubscriber)) {
            listeners.remove(iUniSubscriber);
            mEventListeners.put(topic, listeners);
        }
    }

    /**
     * 消息发布
     */
    @Override
    public void publish(String topic, boolean cached, JSONObject data) {
        // A non-empty topic and non-null data are both required; otherwise the call is only
        // traced.
        if (TextUtils.isEmpty(topic) || data == null) {//通知类型或者通知对象为空
            MiniLogger.traceData(TAG, "no event name or data to publish");
            return;
        }
        dispatchEvent(topic, cached, data);
    }

    /**
     * 清除回调保存
     */
    public void clear() {
        // Cached last messages are kept, so a subscriber that asks for replay after clear still
        // gets the latest cached payload.
        mEventListeners.clear();
    }

    /**
     * Publishing to a topic with no subscribers still creates and stores an empty set, and the
     * payload is still cached when asked.
     */
    private void dispatchEvent(String eventName, boolean needCached, JSONObject args) {
        ConcurrentSkipListSet<IUniSubscriber> listeners = mEventListeners.get(eventName);
        if (listeners == null) {
            //不存在则创建
            listeners = new ConcurrentSkipListSet<IUniSubscriber>(new Comparator<IUniSubscriber>() {
                @Override
                public int compare(IUniSubscriber lhs, IUniSubscriber rhs) {
                    if (lhs == null && rhs == null) {
                        return 0;
                    } else if (lhs == null) {
                        return -1;
                    } else if (rhs == null) {
                        return 1;
                    } else {
                        if (lhs.hashCode() > rhs.hashCode()) {
                            return 1;
                        } else if (lhs.hashCode() < rhs.hashCode()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
            listeners = putListenersIfAbsent(eventName, listeners);
        }
        if (listeners.isEmpty()) {
            MiniLogger.traceData(TAG, "no listener subscribe the event : " + eventName);
        } else {
            for (IUniSubscriber listener : listeners) {
                if (listener != null) {
                    // Live delivery always passes isCached false and the current time in
                    // milliseconds as a string.
                    listener.handleEvent(mNamespace
                            , eventName
                            , false
                            , String.valueOf(System.currentTimeMillis())//非缓存
                            , args);
                }
            }
            MiniLogger.traceData(TAG, StringUtils4.join("dispatch event: ", mNamespace, "_", eventName));
        }
        //缓存，每个消息依据name缓存
        if (needCached) {
            // Caching happens after delivery, so the current subscribers receive the message live
            // rather than as a replay.
            cacheLastEvent(mNamespace, eventName, needCached, args);
        }
    }

    /**
     * 缓存消息
     */
    private void cacheLastEvent(String namespace, String eventName, boolean isCached, JSONObject data) {
        UniChannelMessage message = new UniChannelMessage();
        message.namespace = namespace;
        message.eventName = eventName;
        message.isCached = isCached;
        message.cacheTimestamp = String.valueOf(System.currentTimeMillis());
        message.data = data;
        // Keyed by event name only; the namespace is kept in the message and is always this
        // channel's namespace.
        mLastMessageMap.put(eventName, message);//key为事件类型
    }

    public String getNamespace() {
        return mNamespace;
    }

    private ConcurrentSkipListSet<IUniSubscriber> putListenersIfAbsent(String topic, ConcurrentSkipListSet<IUniSubscriber> listeners) {
        ConcurrentSkipListSet<IUniSubscriber> existing = mEventListeners.putIfAbsent(topic, listeners);
        return existing != null ? existing : listeners;
    }
}
