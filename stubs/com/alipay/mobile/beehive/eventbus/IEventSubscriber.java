/*
 * Stand-in for the beehive event bus IEventSubscriber (outside SDK): told of the events it registered for.
 */
package com.alipay.mobile.beehive.eventbus;

public interface IEventSubscriber {
    void onEvent(String eventName, Object data);
}
