/*
 * Base of the conference signaling clients (SignalingChannel over the engine's SignalClient, and
 * the socket worker): connect with the client's TLS settings, send a message with an ack,
 * allocate and free stream sessions, disconnect, and the server host. SignalingListener is what
 * every signaling client tells the conference client: join result, connection and heartbeat
 * state, and the server's participant, stream, version, failover and channel notifications, each
 * as the server's JSON.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.McsCode;

public abstract class BaseSignalingClient {

    public interface SignalingListener {
        void onConnected(JSONObject room);

        void onConnectFailed(String errorMessage);

        void onRoomJoined();

        void onDisconnected(McsCode code);

        void onHeartbeatAlive();

        void onHeartbeatTimeout();

        void onSignalingMessage(JSONObject message);

        void onCustomMessage(String from, String to, String message);

        void onStreamAdded(JSONObject message) throws JSONException;

        void onStreamRemoved(JSONObject message) throws JSONException;

        void onStreamUpdated(JSONObject message) throws JSONException;

        void onStreamError(JSONObject message);

        void onUserJoined(JSONObject message) throws JSONException;

        void onUserLeft(JSONObject message) throws JSONException;

        void onServerFailover(JSONObject message);

        void onServerFailoverSummary(JSONObject message);

        void onNetworkStatusChanged(String streamId, JSONObject message);

        void onSync(JSONObject message);

        void onParticipantSubStatusUpdate(JSONObject message);

        boolean isSupportFailover();
    }

    public abstract void connectServer(SslClientConfiguration tlsConfig);

    public abstract void disconnectServer();

    public abstract void allocateStreamSession(String streamId);

    public abstract void deallocateStreamSession(String streamId);

    public abstract void sendMessage(String type, JSONObject message, ArgsCallback callback);

    public abstract String getHost();
}
