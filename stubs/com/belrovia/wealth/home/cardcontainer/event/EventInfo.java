/*
 * Stand-in for the wealth card container's page event (com.belrovia): an action and its extras.
 */
package com.belrovia.wealth.home.cardcontainer.event;

import java.util.HashMap;
import java.util.Map;

public class EventInfo {
    public String action;
    public final Map<String, Object> extras = new HashMap<>();

    public EventInfo() {
    }

    public EventInfo(String action) {
        this.action = action;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }
}
