/*
 * Implements every McsClient.McsClientListener callback as an empty method. A listener can extend
 * this class and override only the events it needs, and the other callbacks then do nothing.
 */
package taurus;

import org.webrtc.mozi.McsEvent;

public class McsClientListenerAdapter implements McsClient.McsClientListener {
    @Override
    public void onStatusChanged(int status) {
        // TO override.
    }

    @Override
    public void onEvent(McsEvent event) {

    }

    @Override
    public void onStreamGroupAdded(RemoteParticipant group) {
        // TO override.
    }

    @Override
    public void onRemoteStreamAdded(SubscribedStream2 stream) {
        // TO override.
    }

    @Override
    public void onStreamGroupRemoved(RemoteParticipant group) {
        // TO override.
    }

    @Override
    public void onRemoteStreamRemoved(SubscribedStream2 stream) {
        // TO override.
    }

    @Override
    public void onConnected() {
        // TO override.
    }

    @Override
    public void onDisconnected() {
        // TO override.
    }
}
