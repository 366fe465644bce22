/*
 * Per-session record of a published local stream with its options and result callback, plus two
 * flags, enabled and active. Only the flag accessors are synchronized, so the flags may be flipped
 * and read from different threads while the other fields are set before the object is shared.
 */
package taurus;

import owt.base.ActionCallback;
import owt.base.LocalStream;

public class SessionEntry {
    private String streamId;
    private LocalStream stream;
    private PublishOptions2 config;
    private ActionCallback<PublishController> callback;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean enabled = false;
    private boolean active = false;
    private long sessionId;

    public SessionEntry(long sessionId, LocalStream stream, PublishOptions2 config, ActionCallback<PublishController> callback) {
        this.sessionId = sessionId;
        this.stream = stream;
        this.config = config;
        this.callback = callback;
        // streamId is fixed here. setStream does not update it and there is no setter for it.
        if (stream != null) {
            this.streamId = stream.id();
        }
    }

    public long getSessionId() {
        return sessionId;
    }

    /**
     * Takes an int, widened into the long field, so ids beyond int range can only be set through
     * the constructor.
     */
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public LocalStream getStream() {
        return stream;
    }

    public void setStream(LocalStream stream) {
        this.stream = stream;
    }

    public ActionCallback<PublishController> getCallback() {
        return callback;
    }

    public void setCallback(ActionCallback<PublishController> callback) {
        this.callback = callback;
    }

    public PublishOptions2 getConfig() {
        return config;
    }

    public void setConfig(PublishOptions2 config) {
        this.config = config;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    public String getStreamId() {
        return streamId;
    }

}
