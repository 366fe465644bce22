/*
 * The server's subscribe config of a media client (McsConfig2.subscribeConfig): subscribe limits
 * by stream key. A StreamCursor's keys are tried in order (primary, secondary, tertiary), then the
 * "default" entry.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class SubscribeConfig {

    private final Map<String, StreamSubscribeOption> options = new LinkedHashMap<>();

    /** Reads {"camera": {...}, "screen-cast": {...}, "default": {...}}; null for a null object. */
    public static SubscribeConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        SubscribeConfig config = new SubscribeConfig();
        for (String key : json.keySet()) {
            Object value = json.get(key);
            StreamSubscribeOption option = value instanceof Map
                    ? StreamSubscribeOption.fromJson(json.getJSONObject(key)) : null;
            if (option != null) {
                config.options.put(key, option);
            }
        }
        return config;
    }

    /** The limits for the stream the cursor names, or null when no key (nor "default") matches. */
    public StreamSubscribeOption select(StreamCursor cursor) {
        if (cursor != null) {
            for (String key : new String[] { cursor.getPrimary(), cursor.getSecondary(), cursor.getTertiary() }) {
                if (key != null && options.containsKey(key)) {
                    return options.get(key);
                }
            }
        }
        return options.get(StreamCursor.DEFAULT);
    }

    /** Entries of other replace the entries of the same key here. */
    public void mergeFrom(SubscribeConfig other) {
        if (other != null) {
            options.putAll(other.options);
        }
    }
}
