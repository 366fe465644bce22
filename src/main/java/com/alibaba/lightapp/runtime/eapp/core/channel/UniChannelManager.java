/*
 * Holds the process-wide message channels by namespace. A channel is made the first time its
 * namespace is asked for, so pages and native modules that use the same namespace share it.
 */
package com.alibaba.lightapp.runtime.eapp.core.channel;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class UniChannelManager {

    private static volatile UniChannelManager sInstance;

    private final ConcurrentHashMap<String, UniChannel> mChannels = new ConcurrentHashMap<>();

    public static UniChannelManager getInstance() {
        if (sInstance == null) {
            synchronized (UniChannelManager.class) {
                if (sInstance == null) {
                    sInstance = new UniChannelManager();
                }
            }
        }
        return sInstance;
    }

    /** Null for an empty namespace. */
    public UniChannel getChannel(String namespace) {
        if (TextUtils.isEmpty(namespace)) {
            return null;
        }
        UniChannel channel = mChannels.get(namespace);
        if (channel == null) {
            UniChannel created = new UniChannel(namespace);
            channel = mChannels.putIfAbsent(namespace, created);
            if (channel == null) {
                channel = created;
            }
        }
        return channel;
    }
}
