/*
 * Stand-in for the media engine's (WebRTC fork) conference signaling client, which no registry
 * serves. The signaling protocol runs in the native engine, which is not rebuilt: joining and
 * sending answer their Ack with an error result ({"result":"error","exception":{...}}), and no
 * server event reaches the listener.
 */
package org.webrtc.mozi;

import org.json.JSONException;
import org.json.JSONObject;

public class SignalClient {
    /** Exception type reported when the engine is absent. */
    public static final int ENGINE_UNAVAILABLE = -1;

    /** The server's answer (a JSON text with "result"). */
    public interface Ack {
        void call(String response);
    }

    /** Server events, each as its JSON text. */
    public interface Listener {
        void onUserJoined(String json);

        void onUserLeft(String json);

        void onStreamAdded(String json);

        void onStreamRemoved(String json);

        void onStreamUpdated(String json);

        void onSync(String json);

        void onServerDisconnected(String reason);

        void onSignalHeartbeatAlive();

        void onSignalHeartbeatTimeout();

        void onCustomMessage(String tag, String content, String extra);

        void onSignalingMessage(String json);

        void onStreamError(String stream);

        void onPropertiesUpdated(String target, String message);

        void onPropertiesRemoved(String target, String message);

        void onParticipantSubStatusUpdate(String json);

        void onServerFailover(String json);

        void onServerFailoverSummary(String json);
    }

    private final Listener listener;
    private final SignalTransportFactory transportFactory;
    private final long nativeOwtFactory;
    private boolean initialized;

    public SignalClient(Listener listener, SignalTransportFactory transportFactory, long nativeOwtFactory) {
        this.listener = listener;
        this.transportFactory = transportFactory;
        this.nativeOwtFactory = nativeOwtFactory;
    }

    public void init() {
        initialized = true;
    }

    public void uninit() {
        initialized = false;
    }

    private static String unavailable() {
        try {
            JSONObject exception = new JSONObject();
            exception.put("type", ENGINE_UNAVAILABLE);
            exception.put("message", "signaling engine not available");
            JSONObject response = new JSONObject();
            response.put("result", "error");
            response.put("exception", exception);
            return response.toString();
        } catch (JSONException e) {
            return "{\"result\":\"error\"}";
        }
    }

    public void join(String token, Ack ack) {
        ack.call(unavailable());
    }

    public void leave(Ack ack) {
        ack.call(unavailable());
    }

    public void sendMsg(String type, String message, Ack ack) {
        ack.call(unavailable());
    }

    public void allocateStreamSession(String streamId) {
        Logging.d("SignalClient", "allocateStreamSession " + streamId + ": engine not available");
    }

    public void deallocateStreamSession(String streamId) {
        Logging.d("SignalClient", "deallocateStreamSession " + streamId + ": engine not available");
    }
}
