/*
 * Runnable that holds a channel, an event string and an SSL config, and calls
 * SignalingChannel.processSignalEvent with them only when run() is invoked. This lets the
 * processing be queued instead of done at the call site.
 */
package taurus;

final class DeferredSocketEventAction implements Runnable {
    private final SignalingChannel owner;
    private final String value;
    private final SignalSslConfig config;

    private DeferredSocketEventAction(SignalingChannel signalingChannel, String str, SignalSslConfig config) {
        this.owner = signalingChannel;
        this.value = str;
        this.config = config;
    }

    public static Runnable create(SignalingChannel signalingChannel, String str, SignalSslConfig config) {
        return new DeferredSocketEventAction(signalingChannel, str, config);
    }

    @Override
    public void run() {
        SignalingChannel.processSignalEvent(this.owner, this.value, this.config);
    }
}
