/*
 * Mutable holder for a subscription: session id, remote stream info, media config and a callback
 * that receives a ChannelHost. Every field can be replaced after construction.
 */
package taurus;

import owt.base.ActionCallback;

public class SubscribeRequest2 {
    private long sessionId;
    private JsonRemoteStream info;
    private ActionCallback<ChannelHost> callback;
    private SubscribeOptions config;

    public SubscribeRequest2(long sessionId, JsonRemoteStream info, SubscribeOptions config, ActionCallback<ChannelHost> callback) {
        this.sessionId = sessionId;
        this.info = info;
        this.config = config;
        this.callback = callback;
    }

    /**
     * Takes an int, widened into the long field; only the constructor accepts the full long range.
     */
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setInfo(JsonRemoteStream info) {
        this.info = info;
    }

    public JsonRemoteStream getInfo() {
        return info;
    }


    public void setCallback(ActionCallback<ChannelHost> callback) {
        this.callback = callback;
    }

    public ActionCallback<ChannelHost> getCallback() {
        return callback;
    }

    public void setConfig(SubscribeOptions config) {
        this.config = config;
    }

    public SubscribeOptions getConfig() {
        return config;
    }
}
