/*
 * Runnable that delays SignalingChannel.notifyStreamUpdated for a captured channel and string until
 * run() is called, so the caller can queue the handling instead of running it inline.
 */
package taurus;

final class DeferredSocketReconnectAction implements Runnable {
    private final SignalingChannel owner;
    private final String value;

    private DeferredSocketReconnectAction(SignalingChannel signalingChannel, String json) {
        this.owner = signalingChannel;
        this.value = json;
    }

    public static Runnable create(SignalingChannel signalingChannel, String json) {
        return new DeferredSocketReconnectAction(signalingChannel, json);
    }

    @Override
    public void run() {
        SignalingChannel.notifyStreamUpdated(this.owner, this.value);
    }
}
