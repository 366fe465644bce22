/*
 * Runnable that delays SignalingChannel.notifyStreamUpdated for a captured channel and string until
 * run() is called, so the caller can queue the handling instead of running it inline.
 */
package taurus;

final class DeferredSocketReconnectAction implements Runnable {
    private final SignalingChannel owner;
    private final String value;

    private DeferredSocketReconnectAction(SignalingChannel signalingChannel, String str) {
        this.owner = signalingChannel;
        this.value = str;
    }

    public static Runnable create(SignalingChannel signalingChannel, String str) {
        return new DeferredSocketReconnectAction(signalingChannel, str);
    }

    @Override
    public void run() {
        SignalingChannel.notifyStreamUpdated(this.owner, this.value);
    }
}
