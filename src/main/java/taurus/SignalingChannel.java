/*
 * Connects a BaseSignalingClient.SignalingListener to one of two transports: the native SignalClient
 * or a StreamWorker, chosen per instance for connect, send and disconnect. Every SignalClient.Listener
 * event becomes a task on a single-thread executor, so listener callbacks and message acks arrive
 * one at a time, in submission order. connectServer decodes the token and builds the SignalClient
 * through ConnectCallback. The join ack (onSignalAck) then reaches handleJoinResult, which marks the
 * channel connected or switches this instance to the StreamWorker path. The static
 * preferSignalingChannel flag carries a failed join's choice over to instances created later.
 */
package taurus;

import android.util.Base64;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.SignalClient;

import owt.base.CheckCondition;
import owt.base.McsCode;
import owt.base.OwtSessionConfig;
import owt.base.log.OwtLog;

class SignalingChannel extends BaseSignalingClient implements SignalClient.Listener {
    private static final String TAG = "SignalingChannel2";
    final String token;
    private final int retryLimit = 10;
    /**
     * Set only by the direct connect path, from the decoded token. It stays null when the
     * StreamWorker path does the connecting.
     */
    private String host;
    SignalClient signalClient;
    BaseSignalingClient.SignalingListener listener;
    StatsMonitor monitor;
    SignQualityCallback signQuality;
    MonitorContainer monitorContainer;
    final McsConfigHelper configHelper;
    /**
     * When true, connectServer and sendMessage go to worker instead of signalClient. It is set in
     * the constructor or after a timed-out join.
     */
    boolean useSignalingChannel = false;
    private SignalingSocketStatistics statistics;
    /**
     * Compared with the join exception's "type" to decide whether to fall back. Because it is
     * static and not final, every instance shares it.
     */
    static int timeoutCode = 1002;
    /**
     * Static, so it outlives this instance. Once a join response fails to parse while the channel
     * is enabled, every later SignalingChannel starts on the worker path, provided its config also
     * enables it.
     */
    static boolean preferSignalingChannel = false;
    /**
     * The constructor always builds this. disconnectServer sets it to null, and from then on every
     * worker branch is skipped.
     */
    StreamWorker worker;
    OwtSessionConfig sessionConfig;
    OkHttpSignalTransportFactory transport;

    public static class SignalThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "signal-thread");
        }
    }

    /**
     * A single thread runs every queued task, so listener calls and ack handling never overlap and
     * keep their submission order. Events and acks that arrive after disconnectServer has shut it
     * down are dropped.
     */
    final ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(), new SignalThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Set true by a successful join and cleared by resetAndNotify.
     */
    boolean connected = false;

    public SignalingChannel(OwtSessionConfig config, String token,
                            BaseSignalingClient.SignalingListener listener, StatsMonitor monitor,
                            MonitorContainer monitorContainer, SignQualityCallback sign,
                            McsConfigHelper configHelper) {
        this.sessionConfig = config;
        this.token = token;
        this.listener = listener;
        this.monitor = monitor;
        this.monitorContainer = monitorContainer;
        this.signQuality = sign;
        this.configHelper = configHelper;
        // Both the static preference and the config must allow the worker path. Otherwise the
        // instance starts on the SignalClient path.
        if (preferSignalingChannel && configHelper.getSignalConfig().isUseSignalingChannel()) {
            useSignalingChannel = true;
        }
        worker = new StreamWorker(config, token, listener, monitor, monitorContainer, sign,
                configHelper);
    }

    /**
     * Zeroed by resetAndNotify and by a successful relogin ack in SendMsgResultTask.
     */
    int reconnectCount = 0;

    /**
     * Listener events are only queued here, so the SignalClient thread returns at once and JSON
     * parsing happens on the signal thread.
     */
    @Override
    public void onUserJoined(String json) {
        executor.execute(UserJoinedTask.create(this, json));
    }

    @Override
    public void onUserLeft(String json) {
        executor.execute(UserLeftNotifyTask.create(this, json));
    }

    @Override
    public void onStreamAdded(String json) {
        executor.execute(DeferredSocketErrorAction.create(this, json));
    }

    /**
     * Parses the event text and forwards the JSONObject. Text that is not a JSON object is logged
     * and trips DCHECK, and never reaches the listener. The other notify methods follow the same
     * pattern.
     */
    static void notifyStreamAdded(SignalingChannel channel, String json) {
        try {
            channel.listener.onStreamAdded(new JSONObject(json));
        } catch (JSONException e) {
            OwtLog.e(TAG, "exception=" + e.getMessage());
            CheckCondition.DCHECK(false);
        }
    }

    @Override
    public void onStreamRemoved(String json) {
        executor.execute(DeferredSocketConnectErrorAction.create(this, json));
    }

    static void notifyStreamRemoved(SignalingChannel channel, String json) {
        try {
            channel.listener.onStreamRemoved(new JSONObject(json));
        } catch (JSONException e) {
            OwtLog.e(TAG, "exception=" + e.getMessage());
            CheckCondition.DCHECK(false);
        }
    }

    @Override
    public void onStreamUpdated(String json) {
        executor.execute(DeferredSocketReconnectAction.create(this, json));
    }

    static void notifyStreamUpdated(SignalingChannel channel, String json) {
        try {
            channel.listener.onStreamUpdated(new JSONObject(json));
        } catch (JSONException e) {
            OwtLog.e(TAG, "exception=" + e.getMessage());
            CheckCondition.DCHECK(false);
        }
    }

    @Override
    public void onSync(String json) {
        executor.execute(DeferredSocketReconnectingAction.create(this, json));
    }

    static void notifySync(SignalingChannel channel, String json) {
        try {
            channel.listener.onSync(new JSONObject(json));
        } catch (JSONException e) {
            OwtLog.e(TAG, "exception=" + e.getMessage());
            CheckCondition.DCHECK(false);
        }
    }

    @Override
    public void onServerDisconnected(String reason) {
        // The reason text is dropped; only the channel is captured for the queued action.
        executor.execute(DeferredSocketConnectAction.create(this));
    }

    /**
     * The steps run in this order: the track event is recorded, then the connection state is
     * cleared and the listener is told, and last an info-level "signaling" McsEvent carrying
     * kMcsSignalDisconnected goes to the monitor.
     */
    static void notifyServerDisconnected(SignalingChannel channel) {
        channel.monitor.track(new SocketIoDisconnectedEvent());
        channel.resetAndNotify(McsCode.kMcsSignalDisconnected);
        channel.monitor.onMcsEvent(new McsEvent("signaling",
                McsEvent.McsEventLevel.kMcsEventInfo.getCode(),
                McsCode.kMcsSignalDisconnected.getCode(), McsCode.kMcsSignalDisconnected.getMsg(),
                ""));
    }

    @Override
    public void onSignalHeartbeatAlive() {
        executor.execute(DeferredSocketDisconnectAction.create(this));
    }

    static void notifyHeartbeatAlive(SignalingChannel channel) {
        OwtLog.i(TAG, "onSignalHeartbeatAlive!");
        channel.listener.onHeartbeatAlive();
    }

    @Override
    public void onSignalHeartbeatTimeout() {
        executor.execute(DeferredSocketDisconnectCallbackAction.create(this));
    }

    static void notifyHeartbeatTimeout(SignalingChannel channel) {
        OwtLog.i(TAG, "onSignalHeartbeatTimeout!");
        channel.listener.onHeartbeatTimeout();
    }

    @Override
    public void onCustomMessage(String tag, String content, String extra) {
        executor.execute(CustomMessageTask.create(this, content, tag, extra));
    }

    @Override
    public void onSignalingMessage(String json) {
        executor.execute(SignalingMessageTask.create(this, json));
    }

    @Override
    public void onStreamError(String stream) {
        // Logged on the calling thread before queuing, so this log line always comes before the
        // listener call.
        OwtLog.i(TAG, "onStreamError, stream=" + stream);
        executor.execute(StreamErrorNotifyTask.create(this, stream));
    }

    @Override
    public void onPropertiesUpdated(String target, String message) {
        // Only logged; property updates and removals never reach the listener.
        OwtLog.i(TAG, "onPropertiesUpdated, target=" + target + ", message=" + message);
    }

    @Override
    public void onPropertiesRemoved(String target, String message) {
        OwtLog.i(TAG, "onPropertiesRemoved, target=" + target + ", message=" + message);
    }

    @Override
    public void onParticipantSubStatusUpdate(String json) {
        executor.execute(ParticipantStatusTask.create(this, json));
    }

    @Override
    public void onServerFailover(String json) {
        executor.execute(FailoverTask2.create(this, json));
    }

    @Override
    public void onServerFailoverSummary(String json) {
        executor.execute(FailoverSummaryTask.create(this, json));
    }

    /**
     * State is cleared before the listener is notified. A listener that checks state or reconnects
     * inside onDisconnected therefore sees connected as false and a zero count.
     */
    void resetAndNotify(McsCode mcsCode) {
        connected = false;
        reconnectCount = 0;
        listener.onDisconnected(mcsCode);
    }


    /**
     * Returns the text of arr[i]. For a Throwable that is its message followed by the cause's
     * string form; for anything else it is toString(). An index out of range or a null element
     * trips DCHECK and returns "". For example, i = 1 with a one-element array fails the
     * arr.length < 2 check.
     */
    private String messageOf(int i, Object... arr) {
        if (i < 0 || arr == null || arr.length < i + 1 || arr[i] == null) {
            CheckCondition.DCHECK(false);
            return "";
        }
        Object element = arr[i];
        if (element instanceof Throwable) {
            Throwable th = (Throwable) element;
            return th.getMessage() + th.getCause();
        }
        return element.toString();
    }

    @Override
    public void connectServer(SslClientConfiguration tlsConfig) {
        // On the worker path the token is never decoded, so host keeps its earlier value.
        if (useSignalingChannel && worker != null) {
            OwtLog.i(TAG, "use signalingchannel to connect");
            worker.connectServer(tlsConfig);
            return;
        }

        try {
            CheckCondition.RCHECK(token);
            // The token must be Base64 (default flags) of a JSON object containing "host" and
            // "secure". A missing key or non-JSON text throws JSONException, which is reported
            // through onConnectFailed.
            JSONObject json = new JSONObject(new String(Base64.decode(token, 0)));
            host = json.getString("host");
            Consumer callback =
                    ConnectCallback.create(this, tlsConfig, json.getBoolean("secure"));
            // Runs ConnectCallback synchronously on the caller's thread. It builds the transport
            // and the SignalClient, then sends the join.
            callback.accept(host);
        } catch (JSONException e) {
            listener.onConnectFailed(e.getMessage());
        }
    }

    /**
     * Moves the join response onto the executor, so handleJoinResult runs in order with the other
     * queued events.
     */
    static void onSignalAck(SignalingChannel channel, SslClientConfiguration tlsConfig, String response) {
        channel.executor.execute(DeferredSocketEventAction.create(channel, response, tlsConfig));
    }

    /**
     * A result of "ok" marks the channel connected and passes "data" to onConnected. Otherwise the
     * fallback needs three things: the channel enabled in config, an exception type equal to
     * timeoutCode, and a non-null worker. For example,
     * {"result":"error","exception":{"type":1002}} takes the fallback, while any other type
     * reports the exception text as a connect failure.
     */
    static void handleJoinResult(SignalingChannel channel, String response, SslClientConfiguration tlsConfig) {
        try {
            JSONObject json = new JSONObject(response);
            if ("ok".equals(json.getString("result"))) {
                channel.connected = true;
                channel.listener.onConnected(json.getJSONObject("data"));
            } else {
                JSONObject exception = json.getJSONObject("exception");
                // A timed-out join falls back to the signaling channel when it is enabled
                if (channel.configHelper.getSignalConfig().isUseSignalingChannel()
                        && exception.getInt("type") == timeoutCode && channel.worker != null) {
                    OwtLog.i(TAG, "use signalingchannel to connect after timeout");
                    channel.worker.connectServer(tlsConfig);
                    // Set after the worker starts connecting, so this instance's later sends and
                    // disconnects follow the worker.
                    channel.useSignalingChannel = true;
                    return;
                }
                channel.listener.onConnectFailed(exception.toString());
            }
        } catch (JSONException e) {
            // The response was unparseable or missing a key. The failure is still reported. With
            // the channel enabled, the static preference changes only future instances; this one
            // stays on its current path.
            if (channel.configHelper.getSignalConfig().isUseSignalingChannel()) {
                OwtLog.i(TAG, "use signalingchannel next time");
                preferSignalingChannel = true;
            }
            channel.listener.onConnectFailed(e.toString());
        }
    }

    /**
     * Tears down whichever transports exist and shuts the executor down. Since worker becomes
     * null, this instance can never return to the worker path.
     */
    @Override
    public void disconnectServer() {
        if (useSignalingChannel && worker != null) {
            OwtLog.i(TAG, "use signalingchannel to disconnect");
            worker.disconnectServer();
            worker = null;
        }
        if (signalClient != null) {
            signalClient.uninit();
            signalClient = null;
        }
        executor.shutdown();
    }

    @Override
    public void allocateStreamSession(String streamId) {
        // Ignored when there is no SignalClient, including on the worker path.
        if (signalClient != null) {
            signalClient.allocateStreamSession(streamId);
        }
    }

    @Override
    public void deallocateStreamSession(String streamId) {
        if (signalClient != null) {
            signalClient.deallocateStreamSession(streamId);
        }
    }

    @Override
    public void sendMessage(String type, JSONObject message, ArgsCallback callback) {
        if (useSignalingChannel && worker != null) {
            worker.sendMessage(type, message, callback);
            return;
        }

        // Without a SignalClient the message is dropped after a warning, and callback is never
        // invoked.
        if (signalClient == null) {
            OwtLog.w("OWT", "sendMsg failed, signalClient is null");
            return;
        }
        // "logout" uses leave instead of sendMsg and is acked through LogoutAckTask. Every other
        // action is acked through SendMsgAckCallback, which queues a SendMsgResultTask.
        if ("logout".equals(type)) {
            signalClient.leave(LogoutAckTask.create(this, callback));
        } else {
            // A null message is sent as an empty string.
            signalClient.sendMsg(type, message != null ? message.toString() : "",
                    SendMsgAckCallback.create(this, callback, type));
        }
    }

    /**
     * Reports the response's "result" string, or "error" when the response is not JSON or has no
     * "result". A null callback makes this a no-op.
     */
    static void handleLogoutResult(ArgsCallback callback, String response) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(new JSONObject(response).getString("result"));
        } catch (JSONException e) {
            callback.onResult("error");
        }
    }

    @Override
    public String getHost() {
        return host;
    }

}
