/*
 * Runnable that delays SignalingChannel.notifySync for a captured channel and string
 * until run() is called, so the caller can queue the handling instead of running it inline.
 */
package taurus;

final class DeferredSocketReconnectingAction implements Runnable {
    private final SignalingChannel owner;
    private final String value;

    private DeferredSocketReconnectingAction(SignalingChannel signalingChannel, String str) {
        this.owner = signalingChannel;
        this.value = str;
    }

    public static Runnable create(SignalingChannel signalingChannel, String str) {
        return new DeferredSocketReconnectingAction(signalingChannel, str);
    }

    @Override
    public void run() {
        SignalingChannel.notifySync(this.owner, this.value);
    }
}
