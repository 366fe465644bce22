/*
 * Mutable holder that pairs a local stream and its PublishOptions2 with the callback that receives
 * the published LocalTrack. Every field can be replaced through its setter, so a holder that is
 * passed around may change between reads.
 */
package taurus;

import owt.base.ActionCallback;
import owt.base.LocalStream;

public class PublishRequest {
    private LocalStream stream;
    private PublishOptions2 source;
    private ActionCallback<LocalTrack> callback;

    public PublishRequest(LocalStream stream, PublishOptions2 source, ActionCallback<LocalTrack> callback) {
        this.stream = stream;
        this.source = source;
        this.callback = callback;
    }

    public LocalStream getStream() {
        return stream;
    }

    public void setStream(LocalStream stream) {
        this.stream = stream;
    }

    public PublishOptions2 getSource() {
        return source;
    }

    public void setSource(PublishOptions2 source) {
        this.source = source;
    }

    public ActionCallback<LocalTrack> getCallback() {
        return callback;
    }

    public void setCallback(ActionCallback<LocalTrack> callback) {
        this.callback = callback;
    }
}
