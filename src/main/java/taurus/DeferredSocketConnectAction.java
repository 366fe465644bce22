/*
 * Runnable that captures a channel and calls SignalingChannel.notifyServerDisconnected for it only when
 * run() is invoked, so the call can be queued.
 */
package taurus;

final class DeferredSocketConnectAction implements Runnable {
    private final SignalingChannel owner;

    private DeferredSocketConnectAction(SignalingChannel signalingChannel) {
        this.owner = signalingChannel;
    }

    public static Runnable create(SignalingChannel signalingChannel) {
        return new DeferredSocketConnectAction(signalingChannel);
    }

    @Override
    public void run() {
        SignalingChannel.notifyServerDisconnected(this.owner);
    }
}
