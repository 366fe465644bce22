/*
 * Fixed bundle of a JsonRemoteStream session, its SubscribeOptions and the callback that receives
 * the resulting ChannelHost; unlike PublishRequest, its fields are final and it has no setters.
 */
package taurus;

import owt.base.ActionCallback;

public class SubscribeRequest {
    private final JsonRemoteStream session;
    private final SubscribeOptions tracker;
    private final ActionCallback<ChannelHost> callback;

    public SubscribeRequest(JsonRemoteStream session, SubscribeOptions tracker, ActionCallback<ChannelHost> callback) {
        this.session = session;
        this.tracker = tracker;
        this.callback = callback;
    }

    public JsonRemoteStream getSession() {
        return session;
    }

    public SubscribeOptions getTracker() {
        return tracker;
    }

    public ActionCallback<ChannelHost> getCallback() {
        return callback;
    }

}
