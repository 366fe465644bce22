/*
 * Runnable that delays SignalingChannel.notifySync for a captured channel and string
 * until run() is called, so the caller can queue the handling instead of running it inline.
 */
package taurus;

final class DeferredSocketReconnectingAction implements Runnable {
    private final SignalingChannel owner;
    private final String value;

    private DeferredSocketReconnectingAction(SignalingChannel signalingChannel, String json) {
        this.owner = signalingChannel;
        this.value = json;
    }

    public static Runnable create(SignalingChannel signalingChannel, String json) {
        return new DeferredSocketReconnectingAction(signalingChannel, json);
    }

    @Override
    public void run() {
        SignalingChannel.notifySync(this.owner, this.value);
    }
}
