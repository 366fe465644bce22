/*
 * Stand-in for the media engine's (WebRTC fork) P2P call signaling client, which no registry
 * serves. The call protocol runs in the native engine, which is not rebuilt: every call operation
 * answers its callback with a failure, and no call event reaches the observer.
 */
package org.webrtc.mozi.p2p;

import org.webrtc.mozi.McsEvent;

import owt.base.utils.SdkStatsList;

public class P2pSignalingClient {
    /** Failure code for operations the absent engine cannot carry out. */
    public static final int ERROR_ENGINE_UNAVAILABLE = -1;
    private static final String UNAVAILABLE = "p2p signaling engine not available";

    /** What the client reports about calls. */
    public interface P2pSignalingClientObserver {
        void onIncomingCall(String callId, Peer peer, String customData, String reservedAttr, String offer, String userData);

        void onCalleeRing(String callId, Peer peer);

        void onCalleeAccept(String callId, Peer peer, String offer);

        void onCallerConfirmed(String callId, Peer peer);

        void onSessionUpdate(String callId, Peer peer, int msgType, String jsonMsg);

        void onReceiveCustomMessage(String callId, String userData, String messageId, String message);

        void onReceiveCustomMessageResponse(String callId, String messageId, String message);

        void onHangup(String callId, Peer peer, int code, String reason);

        void onTerminated();

        void onAllocated(String callId);

        void onStats(SdkStatsList statsList);

        void onMcsEvent(McsEvent event);
    }

    private final Peer localPeer;
    private final P2pSignalingTransport transport;
    private final P2pSignalingClientObserver observer;
    private boolean released;

    private P2pSignalingClient(Peer localPeer, P2pSignalingTransport transport, P2pSignalingClientObserver observer) {
        this.localPeer = localPeer;
        this.transport = transport;
        this.observer = observer;
    }

    public static void initSdk() {
        org.webrtc.mozi.Logging.d("P2pSignalingClient", "initSdk: " + UNAVAILABLE);
    }

    public static P2pSignalingClient create(long nativeOwtFactory, Peer localPeer, P2pSignalingTransport transport,
            P2pSignalingClientObserver observer) {
        return new P2pSignalingClient(localPeer, transport, observer);
    }

    private static void fail(Callback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_ENGINE_UNAVAILABLE, UNAVAILABLE);
        }
    }

    public void makeCall(String callId, Peer remotePeer, String localUserId, String remoteUserId, String offer,
            String remoteDeviceId, Callback callback) {
        fail(callback);
    }

    public void acceptCall(String callId, String answer, Callback callback) {
        fail(callback);
    }

    public void confirmCall(String callId, Callback callback) {
        fail(callback);
    }

    public void updateSession(String callId, int msgType, String jsonMsg, Callback callback) {
        fail(callback);
    }

    public void sendCustomMessage(String callId, String userData, String message, Callback2 callback) {
        if (callback != null) {
            callback.onFailure(ERROR_ENGINE_UNAVAILABLE, UNAVAILABLE);
        }
    }

    public void respondCustomMessage(String callId, String messageId, String message, Callback callback) {
        fail(callback);
    }

    public void hangup(String callId, int code, String reason, boolean notifyRemote, Callback callback) {
        fail(callback);
    }

    public void keepCallAlive(String callId) {
        org.webrtc.mozi.Logging.d("P2pSignalingClient", "keepCallAlive " + callId + ": " + UNAVAILABLE);
    }

    public void release() {
        released = true;
    }
}
