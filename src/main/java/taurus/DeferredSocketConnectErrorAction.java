/*
 * Runnable that delays SignalingChannel.notifyStreamRemoved for a captured channel and error
 * string until run() is called, so the caller can queue the handling instead of running it inline.
 */
package taurus;

final class DeferredSocketConnectErrorAction implements Runnable {
    private final SignalingChannel owner;
    private final String value;

    private DeferredSocketConnectErrorAction(SignalingChannel signalingChannel, String json) {
        this.owner = signalingChannel;
        this.value = json;
    }

    public static Runnable create(SignalingChannel signalingChannel, String json) {
        return new DeferredSocketConnectErrorAction(signalingChannel, json);
    }

    @Override
    public void run() {
        SignalingChannel.notifyStreamRemoved(this.owner, this.value);
    }
}
