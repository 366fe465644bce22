/*
 * Mutable pairing of a local stream interface with the callback that waits for its LocalTrack;
 * unlike PublishRequest it holds no publish options, and both fields can be swapped through
 * setters.
 */
package taurus;

import owt.base.ActionCallback;
import owt.base.api.ILocalStream;

public class PublishCallback {
    private ILocalStream stream;
    private ActionCallback<LocalTrack> callback;

    public PublishCallback(ILocalStream stream, ActionCallback<LocalTrack> callback) {
        this.stream = stream;
        this.callback = callback;
    }

    public ILocalStream getStream() {
        return stream;
    }

    public void setStream(ILocalStream stream) {
        this.stream = stream;
    }

    public ActionCallback<LocalTrack > getCallback() {
        return callback;
    }

    public void setCallback(ActionCallback<LocalTrack> callback) {
        this.callback = callback;
    }
}
