/*
 * A named broadcast channel between Windmill pages (BroadcastBridge's createChannel): every open
 * channel of the same name, in any page of the process, receives what another one posts, the
 * poster itself excepted, through its MessageCallback. close takes the channel out, so it neither
 * receives nor posts any more.
 */
package com.alibaba.lightapp.runtime.windmill.apis.broadcast;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageChannel {

    public interface MessageCallback {
        void onMessage(Object message);
    }

    private static final Map<String, List<MessageChannel>> sChannels = new HashMap<>();

    private final Context mContext;
    private final String mName;
    private volatile MessageCallback mCallback;
    private boolean mClosed;

    public MessageChannel(Context context, String name, MessageCallback callback) {
        mContext = context;
        mName = name == null ? "" : name;
        mCallback = callback;
        synchronized (sChannels) {
            List<MessageChannel> channels = sChannels.get(mName);
            if (channels == null) {
                channels = new ArrayList<>();
                sChannels.put(mName, channels);
            }
            channels.add(this);
        }
    }

    public void setCallback(MessageCallback callback) {
        mCallback = callback;
    }

    public void postMessage(Object message) {
        List<MessageChannel> receivers;
        synchronized (sChannels) {
            if (mClosed || sChannels.get(mName) == null) {
                return;
            }
            receivers = new ArrayList<>(sChannels.get(mName));
        }
        for (MessageChannel receiver : receivers) {
            MessageCallback callback = receiver.mCallback;
            if (receiver != this && callback != null) {
                callback.onMessage(message);
            }
        }
    }

    public void close() {
        synchronized (sChannels) {
            mClosed = true;
            List<MessageChannel> channels = sChannels.get(mName);
            if (channels != null) {
                channels.remove(this);
                if (channels.isEmpty()) {
                    sChannels.remove(mName);
                }
            }
        }
        mCallback = null;
    }
}
