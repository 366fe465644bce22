/*
 * Ties a session id to a local stream and its result callback, with an enabled flag that starts
 * false.
 */
package taurus;

import owt.base.ActionCallback;
import owt.base.LocalStream;

public class StreamSession {
    private long sessionId;
    private String streamId;
    private boolean enabled = false;
    private LocalStream stream;
    private ActionCallback<PublishController> callback;

    public StreamSession(long sessionId, LocalStream stream, ActionCallback<PublishController> callback) {
        this.sessionId = sessionId;
        this.stream = stream;
        this.callback = callback;
        // streamId is read once from the stream; a null stream leaves it null.
        if (stream != null) {
            this.streamId = stream.id();
        }
    }

    /**
     * Copies the ids, stream and callback by reference, so both objects share the same stream and
     * callback. enabled is not copied and starts false in the copy.
     */
    public StreamSession(StreamSession rhs) {
        this.sessionId = rhs.sessionId;
        this.streamId = rhs.streamId;
        this.stream= rhs.stream;
        this.callback= rhs.callback;
    }


    public long getSessionId() {
        return sessionId;
    }

    public LocalStream getStream() {
        return stream;
    }

    public ActionCallback<PublishController> getCallback() {
        return callback;
    }

    public String getStreamId() {
        return streamId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
