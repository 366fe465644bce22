/*
 * Builds an event map through chained setters, holding timeStamp, type, origin, target and a
 * nested data map.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class EventBuilder {

    private Map<String, Object> eventMap;

    private EventBuilder() {
        eventMap = new HashMap<>();
        // The timestamp is fixed when create() runs, not when build() is called.
        eventMap.put("timeStamp", System.currentTimeMillis());
    }


    public static EventBuilder create() {
        return new EventBuilder();
    }

    public EventBuilder setType(String type) {
        eventMap.put("type", type);
        return this;
    }

    public EventBuilder setOrigin(String origin) {
        eventMap.put("origin", origin);
        return this;
    }

    public EventBuilder setTarget(String target) {
        eventMap.put("target", target);
        return this;
    }

    public EventBuilder putData(String key, Object value) {
        Object dataObj = eventMap.get("data");
        // A missing or non-Map "data" value is replaced with a new HashMap, so the first putData
        // creates the map and later calls add to it.
        if (dataObj == null || !(dataObj instanceof Map)) {
            dataObj = new HashMap<String, Object>();
            eventMap.put("data", dataObj);
        }

        if (dataObj instanceof Map) {
            ((Map<String, Object>) dataObj).put(key, value);
        }
        return this;
    }

    /**
     * Returns the live map rather than a copy, so builder calls made after build still change it.
     */
    public Map<String, Object> build() {
        return eventMap;
    }
}
