/*
 * Stand-in for the wealth card container's page event bus (com.belrovia): posts an EventInfo on the
 * in-process beehive event bus under the page's event id, where the page's subscribers get it.
 */
package com.belrovia.wealth.home.cardcontainer.event;

import com.alipay.mobile.beehive.eventbus.EventBusManager;

public class EventBusHelper {
    public static void notifyEvent(String pageId, EventInfo eventInfo) {
        EventBusManager.getInstance().post(eventInfo, pageId);
    }

    /** Posts an event with the given action; the data travels as its "data" extra. */
    public static void notifyEvent(String pageId, String action, Object data) {
        EventInfo eventInfo = new EventInfo(action);
        eventInfo.putExtra("data", data);
        notifyEvent(pageId, eventInfo);
    }
}
