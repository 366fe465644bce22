/*
 * Runnable that captures a channel and calls SignalingChannel.notifyHeartbeatTimeout for it
 * only when run() is invoked, so the call can be queued elsewhere.
 */
package taurus;

final class DeferredSocketDisconnectCallbackAction implements Runnable {
    private final SignalingChannel owner;

    private DeferredSocketDisconnectCallbackAction(SignalingChannel signalingChannel) {
        this.owner = signalingChannel;
    }

    public static Runnable create(SignalingChannel signalingChannel) {
        return new DeferredSocketDisconnectCallbackAction(signalingChannel);
    }

    @Override
    public void run() {
        SignalingChannel.notifyHeartbeatTimeout(this.owner);
    }
}
