/*
 * Binds a LocalStream, a Long request id, an ActionCallback and PublishOptions2 to a
 * ConferenceClient, so that when call receives an argument array, all of them plus that array go
 * to ConferenceClient.access$16400.
 */
package taurus;

import owt.base.ActionCallback;
import owt.base.LocalStream;

final class PublishArgsCallback implements ArgsCallback {
    private final ConferenceClient owner;
    private final LocalStream stream;
    private final ActionCallback callback;
    private final Long requestId;
    private final PublishOptions2 options;

    /**
     * Parameter order (stream, requestId, callback, options) differs from the field declaration
     * order; create uses the same order as this constructor.
     */
    private PublishArgsCallback(ConferenceClient owner, LocalStream stream, Long requestId, ActionCallback callback, PublishOptions2 options) {
        this.owner = owner;
        this.stream = stream;
        this.requestId = requestId;
        this.callback = callback;
        this.options = options;
    }

    public static ArgsCallback create(ConferenceClient owner, LocalStream stream, Long requestId, ActionCallback callback, PublishOptions2 options) {
        return new PublishArgsCallback(owner, stream, requestId, callback, options);
    }

    @Override
    public void call(Object[] args) {
        // requestId is a boxed Long and may be null; it and args are passed through without
        // checks.
        ConferenceClient.access$16400(this.owner, this.stream, this.requestId, this.callback, this.options, args);
    }
}
