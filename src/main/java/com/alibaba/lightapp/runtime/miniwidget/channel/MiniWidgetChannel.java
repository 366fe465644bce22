/*
 * The widget message line of Nebula-run widgets, over the runtime's unique channels (UniChannelManager):
 * native posts {widgetName, uniqueId, data} as the action event on the channel named by the event id;
 * the widget's page answers on the native event id's channel with "data", "size", "renderFinish"
 * (state mounted/updated) or "exception" events carrying {uniqueId, data}, handed to the callback.
 */
package com.alibaba.lightapp.runtime.miniwidget.channel;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.eapp.core.channel.UniChannelManager;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.alibaba.lightapp.runtime.miniwidget.MiniWidgetConstant;

import java.util.concurrent.atomic.AtomicInteger;

import taurus.WidgetInfo;

public class MiniWidgetChannel implements IMiniWidgetChannel {

    private static final String[] WIDGET_EVENTS = {"data", "size", "renderFinish", "exception"};
    private static final AtomicInteger sIncrementalId = new AtomicInteger();

    private String mEventId;
    private String mNativeEventId;
    private String mFrontEndEventId;
    private WidgetInfo mWidgetInfo;
    private ICallback mCallback;

    private final IUniSubscriber mSubscriber = new IUniSubscriber() {
        @Override
        public void handleEvent(String namespace, String eventName, boolean isCached, String sender, JSONObject message) {
            ICallback callback = mCallback;
            if (callback == null || message == null) {
                return;
            }
            String uniqueId = message.getString("uniqueId");
            JSONObject data = message.getJSONObject("data");
            if (data == null) {
                data = new JSONObject();
            }
            if ("data".equals(eventName)) {
                callback.onCallbackData(data, uniqueId);
            } else if ("size".equals(eventName)) {
                callback.onSizeChange(uniqueId, MiniWidgetConstant.SIZE_DOUBLE_VALUE_NONE, data.getDoubleValue("height"));
            } else if ("renderFinish".equals(eventName)) {
                String state = data.getString("state");
                if ("mounted".equals(state)) {
                    callback.onFirstRenderFinish(uniqueId);
                } else if ("updated".equals(state)) {
                    callback.onUpdateRenderFinish(uniqueId);
                }
            } else if ("exception".equals(eventName)) {
                callback.onException(uniqueId, data.getString("errorCode"), data.getString("errorMessage"));
            }
        }
    };

    public MiniWidgetChannel() {
        mEventId = System.currentTimeMillis() + "_" + sIncrementalId.incrementAndGet();
        mNativeEventId = "native_" + mEventId;
        mFrontEndEventId = "fe_" + mEventId;
    }

    @Override
    public void postMessage(String action, String componentName, String uniqueId, JSONObject data) {
        IUniqueChannel channel = mEventId != null ? UniChannelManager.getInstance().getChannel(mEventId) : null;
        if (channel == null) {
            return;
        }
        JSONObject message = new JSONObject();
        message.put("widgetName", componentName);
        message.put("uniqueId", uniqueId);
        message.put("data", data);
        channel.publish(action, false, message);
    }

    @Override
    public void registerCallback(ICallback callback) {
        mCallback = callback;
        IUniqueChannel channel = mNativeEventId != null ? UniChannelManager.getInstance().getChannel(mNativeEventId) : null;
        if (channel != null) {
            for (String event : WIDGET_EVENTS) {
                channel.unsubscribe(event, mSubscriber);
                channel.subscribe(event, true, mSubscriber);
            }
        }
    }

    @Override
    public void unregisterCallback(ICallback callback) {
        mCallback = null;
        IUniqueChannel channel = mNativeEventId != null ? UniChannelManager.getInstance().getChannel(mNativeEventId) : null;
        if (channel != null) {
            for (String event : WIDGET_EVENTS) {
                channel.unsubscribe(event, mSubscriber);
            }
        }
    }

    @Override
    public String getEventId() {
        return mEventId;
    }

    @Override
    public String getNativeEventId() {
        return mNativeEventId;
    }

    @Override
    public String getFrontEndEventId() {
        return mFrontEndEventId;
    }

    @Override
    public void setWidgetInfo(WidgetInfo info) {
        mWidgetInfo = info;
    }

    @Override
    public void destroy() {
        unregisterCallback(null);
        mEventId = null;
        mNativeEventId = null;
        mFrontEndEventId = null;
    }
}
