/*
 * Runnable that delays SignalingChannel.notifyStreamAdded for a captured channel and error string
 * until run() is called, so the caller can queue the handling instead of running it inline.
 */
package taurus;

final class DeferredSocketErrorAction implements Runnable {
    private final SignalingChannel owner;
    private final String value;

    private DeferredSocketErrorAction(SignalingChannel signalingChannel, String json) {
        this.owner = signalingChannel;
        this.value = json;
    }

    public static Runnable create(SignalingChannel signalingChannel, String json) {
        return new DeferredSocketErrorAction(signalingChannel, json);
    }

    @Override
    public void run() {
        SignalingChannel.notifyStreamAdded(this.owner, this.value);
    }
}
