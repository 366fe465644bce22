/*
 * Describes a remote stream for one session: its info, whether audio and video are on, and two
 * string maps of attributes and properties. The identity fields are fixed at construction, while
 * the maps start empty and grow through the put methods.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class StreamOptions {
    private final long sessionId;
    private final JsonRemoteStream info;
    private final boolean audioEnabled;
    private final boolean videoEnabled;
    private final Map<String, String> attributes;
    private final Map<String, String> properties;

    public StreamOptions(long sessionId, JsonRemoteStream info, boolean audioEnabled, boolean videoEnabled) {
        this.sessionId = sessionId;
        this.info = info;
        this.audioEnabled = audioEnabled;
        this.videoEnabled = videoEnabled;
        attributes = new HashMap<>();
        properties = new HashMap<>();
    }

    public long getSessionId() {
        return sessionId;
    }

    public JsonRemoteStream getInfo() {
        return info;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    /**
     * HashMap semantics apply: a repeated key replaces its earlier value.
     */
    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void putProperty(String key, String value) {
        properties.put(key, value);
    }

    /**
     * Both getters hand out the live maps, not copies, so callers can change them.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
