/*
 * Runnable that delays SignalingChannel.notifyStreamAdded for a captured channel and error string
 * until run() is called, so the caller can queue the handling instead of running it inline.
 */
package taurus;

final class DeferredSocketErrorAction implements Runnable {
    private final SignalingChannel owner;
    private final String value;

    private DeferredSocketErrorAction(SignalingChannel signalingChannel, String str) {
        this.owner = signalingChannel;
        this.value = str;
    }

    public static Runnable create(SignalingChannel signalingChannel, String str) {
        return new DeferredSocketErrorAction(signalingChannel, str);
    }

    @Override
    public void run() {
        SignalingChannel.notifyStreamAdded(this.owner, this.value);
    }
}
