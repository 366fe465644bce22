/*
 * Runnable that captures a channel and calls SignalingChannel.notifyHeartbeatAlive for it only when
 * run() is invoked, so the call can be queued elsewhere.
 */
package taurus;

final class DeferredSocketDisconnectAction implements Runnable {
    private final SignalingChannel owner;

    private DeferredSocketDisconnectAction(SignalingChannel signalingChannel) {
        this.owner = signalingChannel;
    }

    public static Runnable create(SignalingChannel signalingChannel) {
        return new DeferredSocketDisconnectAction(signalingChannel);
    }

    @Override
    public void run() {
        SignalingChannel.notifyHeartbeatAlive(this.owner);
    }
}
