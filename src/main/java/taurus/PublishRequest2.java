/*
 * Carries one publish request: remote stream info, a media config, a callback that receives a
 * ChannelHost and a separate Void completion callback.
 */
package taurus;

import owt.base.ActionCallback;

public class PublishRequest2 {
    private final JsonRemoteStream info;
    private final SubscribeOptions config;
    private final ActionCallback<ChannelHost> callback;
    private final ActionCallback<Void> completionCallback;
    private String fallbackId;

    public PublishRequest2(JsonRemoteStream stream, SubscribeOptions config, ActionCallback<ChannelHost> callback, ActionCallback<Void> completionCallback) {
        this.info = stream;
        this.config = config;
        this.callback = callback;
        this.completionCallback = completionCallback;
    }

    public JsonRemoteStream getInfo() {
        return info;
    }

    public SubscribeOptions getConfig() {
        return config;
    }

    public ActionCallback<ChannelHost> getCallback() {
        return callback;
    }

    public ActionCallback<Void> getCompletionCallback() {
        return completionCallback;
    }

    /**
     * Picks the id in this order: the info's id when info is set, else a non-empty fallbackId,
     * else the empty string. The result is therefore never null unless info.id() returns null.
     */
    public String getStreamId() {
        if (info != null) {
            return info.id();
        }
        if (fallbackId != null && !fallbackId.isEmpty()) {
            return fallbackId;
        }
        return "";
    }
}
