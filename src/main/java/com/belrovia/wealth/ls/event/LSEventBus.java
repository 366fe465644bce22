/*
 * Single-instance wrapper around one EventBusManager named by TAG, through which events are posted
 * by action name and subscribers register for event names with a thread mode.
 */
package com.belrovia.wealth.ls.event;

import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.eventbus.IEventSubscriber;
import com.alipay.mobile.beehive.eventbus.ThreadMode;

import taurus.LsEventInfo;

/**
 *  这里是Event Bus的封装类型
 *
 */
public enum LSEventBus {

    INSTANCE;

    public static final String TAG = "LSEventBus";

    private EventBusManager eventBusManager = new EventBusManager(TAG);

    public final void postEvent(LsEventInfo eventInfo) {
        // Null events are dropped silently.
        if (eventInfo == null) {
            return;
        }

        // The event's extras become the payload and its action the event name subscribers match.
        eventBusManager.post(eventInfo.getExtras(), eventInfo.getAction());
    }

    public final void registerEvent(IEventSubscriber subscriber, ThreadMode threadMode, String ... eventName) {
        eventBusManager.register(subscriber, threadMode, eventName);
    }

    public final void unregisterEvent(IEventSubscriber subscriber) {
        eventBusManager.unregister(subscriber);
    }

}
