/*
 * Binds what one operation on a JsonRemoteStream needs: the client, the stream, a Long request id,
 * an ActionCallback, two boolean flags and SubscribeOptions. When call fires with an argument
 * array, all of them go to ConferenceClient.access$17300 along with it.
 */
package taurus;

import owt.base.ActionCallback;

final class StreamOptionsCallback implements ArgsCallback {
    private final ConferenceClient owner;
    private final JsonRemoteStream stream;
    private final Long requestId;
    private final ActionCallback callback;
    /**
     * The two flags are positional; create, the constructor and call keep them in this order, so
     * swapping the arguments at a call site silently swaps their meaning.
     */
    private final boolean firstFlag;
    private final boolean secondFlag;
    private final SubscribeOptions options;

    private StreamOptionsCallback(ConferenceClient owner, JsonRemoteStream stream, Long requestId, ActionCallback callback, boolean firstFlag, boolean secondFlag, SubscribeOptions options) {
        this.owner = owner;
        this.stream = stream;
        this.requestId = requestId;
        this.callback = callback;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.options = options;
    }

    public static ArgsCallback create(ConferenceClient owner, JsonRemoteStream stream, Long requestId, ActionCallback callback, boolean firstFlag, boolean secondFlag, SubscribeOptions options) {
        return new StreamOptionsCallback(owner, stream, requestId, callback, firstFlag, secondFlag, options);
    }

    @Override
    public void call(Object[] args) {
        // The args array is passed through as given, whether it is empty or null.
        ConferenceClient.access$17300(this.owner, this.stream, this.requestId, this.callback, this.firstFlag, this.secondFlag, this.options, args);
    }
}
