/*
 * Holds one local publication: the stream, its PublishOptions2 and two callbacks. The
 * four-argument constructor wraps each non-null caller callback in an
 * ActionCallback<PublishController>. Each wrapper forwards success and failure through
 * ActionCallbackUtil, so later code can report through the stored fields without knowing the
 * caller's callback type. The two-argument constructor stores only the stream and the config, and
 * every field can be replaced through its setter.
 */
package taurus;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.LocalStream;
import owt.base.OwtError;

public class PublicationState {
    private String streamId;
    private LocalStream stream;
    private PublishOptions2 config;
    private ActionCallback<PublishController> publishCallback;
    private ActionCallback<PublishController> unpublishCallback;

    public PublicationState(LocalStream stream, PublishOptions2 config, ActionCallback<LocalTrack> publishCallback, ActionCallback<LocalTrack> unpublishCallback) {
        this.stream = stream;
        // streamId is read from the stream once, here. setStream does not refresh it, so the two
        // can differ unless setStreamId is also called.
        if (stream != null) {
            this.streamId = stream.id();
        }
        this.config = config;
        // A null publishCallback leaves the field null instead of wrapping it, so users of
        // getPublishCallback must check for null.
        if (publishCallback != null) {
            this.publishCallback = new ActionCallback<PublishController>() {
                @Override
                public void onSuccess(PublishController streamResult) {
                    dispatchSuccess(streamResult);
                }

                public void dispatchSuccess(PublishController streamResult) {
                    // publishCallback here is the constructor parameter, which shadows the field.
                    // The wrapper therefore forwards to the caller's callback and not to itself.
                    ActionCallbackUtil.onSuccess(publishCallback, streamResult);
                }

                @Override
                public void onFailure(OwtError owtError) {
                    ActionCallbackUtil.onFail(publishCallback, owtError);
                }
            };
        }
        if (unpublishCallback != null) {
            this.unpublishCallback = new ActionCallback<PublishController>() {
                @Override
                public void onSuccess(PublishController streamResult) {
                    dispatchSuccess(streamResult);
                }

                public void dispatchSuccess(PublishController streamResult) {
                    ActionCallbackUtil.onSuccess(unpublishCallback, streamResult);
                }

                @Override
                public void onFailure(OwtError owtError) {
                    ActionCallbackUtil.onFail(unpublishCallback, owtError);
                }
            };
        }
    }

    /**
     * Leaves streamId and both callbacks null; setStreamId and the callback setters fill them in
     * later.
     */
    public PublicationState(LocalStream stream, PublishOptions2 config) {
        this.stream = stream;
        this.config = config;
    }

    public LocalStream getStream() {
        return stream;
    }

    public void setStream(LocalStream stream) {
        this.stream = stream;
    }

    public PublishOptions2 getConfig() {
        return config;
    }

    public void setConfig(PublishOptions2 config) {
        this.config = config;
    }

    public ActionCallback<PublishController> getPublishCallback() {
        return publishCallback;
    }

    public void setPublishCallback(ActionCallback<PublishController> publishCallback) {
        this.publishCallback = publishCallback;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public ActionCallback<PublishController> getUnpublishCallback() {
        return unpublishCallback;
    }

    public void setUnpublishCallback(ActionCallback<PublishController> unpublishCallback) {
        this.unpublishCallback = unpublishCallback;
    }
}
