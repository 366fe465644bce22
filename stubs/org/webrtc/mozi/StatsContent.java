/*
 * Stand-in for the media engine's (WebRTC fork) statistics entry, which no registry serves: when
 * it was taken (engine time stamp and wall-clock date), the module and event type it belongs to,
 * its level and its attributes.
 */
package org.webrtc.mozi;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsContent {
    private final long timestamp;
    private final long date;
    private final String module;
    private final String eventType;
    private final long level;
    private final JSONObject attrs;

    public StatsContent(long timestamp, long date, String module, String eventType, long level, JSONObject attrs) {
        this.timestamp = timestamp;
        this.date = date;
        this.module = module;
        this.eventType = eventType;
        this.level = level;
        this.attrs = attrs == null ? new JSONObject() : attrs;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDate() {
        return date;
    }

    public String getModule() {
        return module;
    }

    public String getEventType() {
        return eventType;
    }

    public long getLevel() {
        return level;
    }

    public JSONObject getAttrs() {
        return attrs;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("timestamp", timestamp);
        json.put("date", date);
        json.put("module", module);
        json.put("event_type", eventType);
        json.put("level", level);
        json.put("attrs", attrs);
        return json;
    }
}
