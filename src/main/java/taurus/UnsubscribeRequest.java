/*
 * Immutable request to stop a stream in one session, with a Void callback and two string maps of
 * attributes and properties.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

import owt.base.ActionCallback;

public class UnsubscribeRequest {
    private final String streamId;
    private final long sessionId;
    private final ActionCallback<Void> callback;
    private final Map<String, String> attributes;
    private final Map<String, String> properties;

    /**
     * Gives the request its own fresh, empty maps.
     */
    public UnsubscribeRequest(String streamId, long sessionId, ActionCallback<Void> callback){
        this.streamId = streamId;
        this.sessionId = sessionId;
        this.callback = callback;
        this.attributes = new HashMap<>();
        this.properties = new HashMap<>();
    }
    /**
     * Stores the given maps themselves, so later changes by the caller show through, and null maps
     * stay null.
     */
    public UnsubscribeRequest(String streamId, long sessionId, ActionCallback<Void> callback, Map<String, String> attributes,Map<String, String> properties){
        this.streamId = streamId;
        this.sessionId = sessionId;
        this.callback = callback;
        this.attributes = attributes;
        this.properties = properties;
    }

    public String getStreamId() {
        return streamId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public ActionCallback<Void> getCallback() {
        return callback;
    }

    /**
     * Returns the stored map objects. The fields are final, but the map contents can still change.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
