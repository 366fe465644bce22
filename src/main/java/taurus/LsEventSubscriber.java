/*
 * Event bus subscriber that receives an event name with an untyped payload.
 */
package taurus;

import com.alipay.mobile.beehive.eventbus.IEventSubscriber;

public interface LsEventSubscriber extends IEventSubscriber {
    void onEvent(String event, Object payload);
}
