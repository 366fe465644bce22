/*
 * The socket signaling client of a conference: connects to the server named in the join token
 * over a Socket.IO transport (OkHttpSignalTransportFactory), logs in with the token, sends
 * messages with their acks, and turns the server's events into SignalingListener calls:
 * "participant" (join / leave), "stream" (add / update / remove), "text", "progress" (channel
 * status) and "drop". ConferenceClient uses it when the server does not support transactions,
 * and SignalingChannel falls back to it when the engine's SignalClient cannot join.
 */
package taurus;

import android.util.Base64;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.SignalTransport;

import owt.base.McsCode;
import owt.base.OwtSessionConfig;
import owt.base.log.OwtLog;

public class StreamWorker extends BaseSignalingClient {
    private static final String TAG = "StreamWorker";
    /** Seconds the transport waits for a message ack. */
    private static final int ACK_TIMEOUT_S = 10;

    private final OwtSessionConfig sessionConfig;
    private final String token;
    private final SignalingListener listener;
    private final StatsMonitor monitor;
    private final MonitorContainer monitorContainer;
    private final SignQualityCallback signQuality;
    private final McsConfigHelper configHelper;
    private final AtomicLong tidCounter = new AtomicLong();
    private SignalTransport transport;
    private String host;

    public StreamWorker(OwtSessionConfig config, String token, SignalingListener listener, StatsMonitor monitor,
                        MonitorContainer monitorContainer, SignQualityCallback sign, McsConfigHelper configHelper) {
        this.sessionConfig = config;
        this.token = token;
        this.listener = listener;
        this.monitor = monitor;
        this.monitorContainer = monitorContainer;
        this.signQuality = sign;
        this.configHelper = configHelper;
    }

    /**
     * The token is Base64 of a JSON object with "host" and "secure"; a token that does not decode
     * is reported through onConnectFailed.
     */
    @Override
    public synchronized void connectServer(SslClientConfiguration tlsConfig) {
        try {
            JSONObject json = new JSONObject(new String(Base64.decode(token, 0)));
            host = json.getString("host");
            boolean secure = json.getBoolean("secure");
            transport = new OkHttpSignalTransportFactory(configHelper, sessionConfig, tlsConfig, ACK_TIMEOUT_S,
                    secure, signQuality, monitor, monitorContainer).createTransport().getTransport();
            registerEvents(transport);
            int result = transport.connect(host, null, this::login,
                    (code, error) -> listener.onConnectFailed("connect failed (" + code + "): " + error));
            if (result != 0) {
                listener.onConnectFailed("bad signaling address " + host);
            }
        } catch (JSONException | IllegalArgumentException e) {
            listener.onConnectFailed(e.getMessage());
        }
    }

    private void login() {
        try {
            JSONObject data = new JSONObject();
            data.put("token", token);
            JSONObject message = new JSONObject();
            message.put("data", data);
            sendMessage("login", message, args -> {
                String status = args.length > 0 ? String.valueOf(args[0]) : "";
                String body = args.length > 1 ? String.valueOf(args[1]) : "";
                if (!"ok".equals(status)) {
                    listener.onConnectFailed(body.isEmpty() ? "login failed" : body);
                    return;
                }
                try {
                    listener.onConnected(new JSONObject(body));
                } catch (JSONException e) {
                    listener.onConnectFailed(e.getMessage());
                }
            });
        } catch (JSONException e) {
            listener.onConnectFailed(e.getMessage());
        }
    }

    private void registerEvents(SignalTransport transport) {
        transport.registReceivedEvent("participant", (event, data) -> dispatch(event, data));
        transport.registReceivedEvent("stream", (event, data) -> dispatch(event, data));
        transport.registReceivedEvent("text", (event, data) -> dispatch(event, data));
        transport.registReceivedEvent("progress", (event, data) -> dispatch(event, data));
        transport.registReceivedEvent("drop", (event, data) -> listener.onDisconnected(McsCode.kMcsSignalDisconnected));
    }

    private void dispatch(String event, String data) {
        try {
            JSONObject message = new JSONObject(data);
            switch (event) {
                case "participant":
                    if ("join".equals(message.optString("action"))) {
                        listener.onUserJoined(message);
                    } else if ("leave".equals(message.optString("action"))) {
                        listener.onUserLeft(message);
                    }
                    break;
                case "stream":
                    String status = message.optString("status");
                    if ("add".equals(status)) {
                        listener.onStreamAdded(message);
                    } else if ("update".equals(status)) {
                        listener.onStreamUpdated(message);
                    } else if ("remove".equals(status)) {
                        listener.onStreamRemoved(message);
                    }
                    break;
                case "text":
                    listener.onCustomMessage(message.optString("from"), message.optString("to"),
                            message.optString("message"));
                    break;
                case "progress":
                    listener.onSignalingMessage(message);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            OwtLog.e(TAG, "bad " + event + " event: " + e.getMessage());
        }
    }

    @Override
    public synchronized void disconnectServer() {
        if (transport != null) {
            transport.disconnect();
            transport = null;
        }
    }

    /** The socket path keeps no stream sessions on the client; the server allocates them. */
    @Override
    public void allocateStreamSession(String streamId) {
        OwtLog.i(TAG, "allocateStreamSession " + streamId + " (server side)");
    }

    @Override
    public void deallocateStreamSession(String streamId) {
        OwtLog.i(TAG, "deallocateStreamSession " + streamId + " (server side)");
    }

    /**
     * Sends one message; the ack's arguments (status first) reach the callback. Without a
     * connection the message is dropped after a warning and the callback is not called.
     */
    @Override
    public synchronized void sendMessage(String type, JSONObject message, ArgsCallback callback) {
        if (transport == null) {
            OwtLog.w(TAG, "send " + type + " failed, not connected");
            return;
        }
        String tid = String.valueOf(tidCounter.incrementAndGet());
        // The transport reads the data as a one-element array.
        String data = "[" + (message != null ? message.toString() : "{}") + "]";
        transport.send(new SignalTransport.Message(tid, type, data), args -> {
            if (callback != null) {
                callback.onResult((Object[]) args);
            }
        });
    }

    @Override
    public String getHost() {
        return host;
    }
}
