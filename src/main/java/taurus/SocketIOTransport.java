/*
 * Adapts a Socket.IO client (io.socket:socket.io-client) to the SignalTransport interface. connect() builds an OkHttp client,
 * optionally bound to one Android network, then creates the socket, attaches the lifecycle
 * listeners and any handlers registered early, and starts connecting. send() emits JSON tagged
 * with a tid and keeps the message in sendingList until its ack arrives. Every socket callback
 * moves onto callbackExecutor through a dispatch method and is handled by the matching handle
 * method, which notifies the handler fields, listeners, tracker, reporter, statistics and monitor.
 * A reconnecting event sets reconnectPending, and the next connect event resends every
 * unacknowledged message.
 */
package taurus;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.ContextUtils;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.NetInterfaceInfo;
import org.webrtc.mozi.SignalTransport;

import owt.base.CheckCondition;
import owt.base.Const;
import owt.base.OwtSessionConfig;
import owt.base.log.OwtLog;
import owt.base.statistics.events.CommonErrorEvent;
import owt.base.utils.ThreadUtils;


public class SocketIOTransport implements SignalTransport {
    private static final String TAG = "SocketIOTransport";
    /**
     * Incremented in each constructor to give the instance its id(). The first transport gets 1,
     * the next 2, and so on.
     */
    private static long sessionCounter = 0;
    /**
     * Supplies the numeric id given to each send's TraceEvent. It starts at 1 and is shared by all
     * instances.
     */
    private static AtomicLong nextTid = new AtomicLong(1);
    private OkHttpClient.Builder clientBuilder;
    private Socket socket;
    private URI uri;
    private long sessionId = 0;
    /**
     * Set by connect() and registReceivedEvent, and read by the handle methods on the callback
     * thread.
     */
    SocketIOTransport.OnConnectSuccess connectSuccessCallback = null;
    SocketIOTransport.OnConnectFail connectFailCallback = null;
    SocketIOTransport.EventHandler connectHandler = null;
    SocketIOTransport.EventHandler connectErrorHandler = null;
    SocketIOTransport.EventHandler reconnectingHandler = null;
    SocketIOTransport.EventHandler disconnectHandler = null;
    /**
     * Copy-on-write, so the handle methods can iterate on the callback thread while addListener
     * and removeListener change the list.
     */
    List<Listener> listeners = new CopyOnWriteArrayList();
    // Handlers registered before the socket exists; attached on connect.
    private Map<String, Emitter.Listener> pendingHandlers = new HashMap();
    // Messages awaiting an ack; resent after a reconnect.
    private List<SocketIOTransport.PendingSend> sendingList = new ArrayList();
    /**
     * Set by handleReconnecting and cleared by handleConnect after resendPending. Unacknowledged
     * sends are therefore replayed on the first connect event that follows a reconnecting event.
     */
    boolean reconnectPending = false;
    private NetInterfaceInfo interfaceInfo = null;
    OwtSessionConfig sessionConfig;
    private final McsConfigHelper helper;
    private SslClientConfiguration sslConfig;
    private boolean secure;
    private int timeout;
    SignalingSocketStatistics statistics;
    SignQualityCallback reporter;
    /**
     * When true, the handler fields are read and invoked while holding this instance's monitor.
     * registReceivedEvent takes the same lock, so a handler cannot be swapped in the middle of a
     * call.
     */
    boolean callbackLock = false;
    StatsMonitor eventTracker;
    MonitorContainer sessionMonitor;
    /**
     * Runs every socket callback. It is chosen once, in the constructor.
     */
    Executor callbackExecutor;
    /**
     * When set, connect() builds its client from selfClientBuilder, which is configured here with
     * sslConfig, instead of from the clientBuilder passed in.
     */
    private boolean useSelfClientBuilder;
    private OkHttpClient.Builder selfClientBuilder;
    /**
     * Created once, so the same listener instances are attached on every connect().
     */
    private final Emitter.Listener connectListener = ConnectListener.create(this);
    private final Emitter.Listener connectErrorListener = ConnectErrorListener.create(this);
    private final Emitter.Listener reconnectingListener = ReconnectingListener.create(this);
    private final Emitter.Listener disconnectListener = DisconnectListener.create(this);

    public SocketIOTransport(McsConfigHelper helper, OwtSessionConfig sessionConfig, SslClientConfiguration sslConfig, int timeout, boolean secure, SignQualityCallback reporter, StatsMonitor eventTracker, MonitorContainer sessionMonitor, OkHttpClient.Builder clientBuilder, Executor executor) {
        this.helper = helper;
        this.sessionConfig = sessionConfig;
        this.sslConfig = sslConfig;
        this.timeout = timeout;
        this.secure = secure;
        this.reporter = reporter;
        this.eventTracker = eventTracker;
        this.sessionMonitor = sessionMonitor;
        this.clientBuilder = clientBuilder;
        // Each new transport takes the next counter value as its id, for example 1, 2, 3.
        this.sessionId = ++sessionCounter;
        this.callbackLock = helper.getSignalConfig().isEnableSocketioCallbackLock();
        this.useSelfClientBuilder = helper.getSignalConfig().isUseSelfClientBuilder();
        if (this.useSelfClientBuilder) {
            this.selfClientBuilder = new OkHttpClient.Builder();
            // OkHttp's sslSocketFactory also takes an X509TrustManager. The platform default trust
            // manager is paired with the sockets from sslConfig.sslContext.
            if (sslConfig.sslContext != null) {
                this.selfClientBuilder.sslSocketFactory(sslConfig.sslContext.getSocketFactory(), platformTrustManager());
            }
            if (sslConfig.hostnameVerifier != null) {
                this.selfClientBuilder.hostnameVerifier(sslConfig.hostnameVerifier);
            }
        }
        // The inline executor runs callbacks directly on the socket library's thread. Otherwise
        // the caller's executor is used; failing that, a dedicated single thread runs callbacks
        // one at a time in arrival order.
        if (helper.getSignalConfig().isDisableSocketioCallbackThread()) {
            this.callbackExecutor = new Executor() {
                @Override
                public void execute(Runnable runnable) {
                    runnable.run();
                }
            };
        } else if (executor != null) {
            this.callbackExecutor = executor;
        } else {
            this.callbackExecutor = Executors.newSingleThreadExecutor(ThreadUtils.createThreadFactory("signal2-callback"));
        }
    }

    /**
     * Returns the first X509TrustManager from the default TrustManagerFactory. The factory is
     * initialized with a null KeyStore, which selects the platform's default trust store. Throws
     * IllegalStateException if the factory fails or offers no X509 manager.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("No X509TrustManager available", e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /** Runs the task on the thread every socket callback runs on. */
    @Override
    public void execute(Runnable runnable) {
        callbackExecutor.execute(runnable);
    }

    /**
     * Entry point from the socket thread for connect. It queues a SocketConnectTask on
     * callbackExecutor and ignores args.
     */
    static void dispatchConnect(SocketIOTransport transport, Object[] args) {
        transport.callbackExecutor.execute(SocketConnectTask.create(transport));
    }

    /**
     * Notification order is: connect-success callback, connect handler, tracker, quality reporter,
     * statistics, monitor, and last the resend of pending messages. statistics.stop() reports the
     * attempt begun in connect() as succeeded.
     */
    static void handleConnect(SocketIOTransport transport) {
        OwtLog.i(TAG, "Signaling socket connected, id:" + transport.id());
        SignalTransport.OnConnectSuccess onConnectSuccess = transport.connectSuccessCallback;
        if (onConnectSuccess != null) {
            onConnectSuccess.call();
        }
        if (transport.callbackLock) {
            synchronized (transport) {
                if (transport.connectHandler != null) {
                    transport.connectHandler.process("connect", "");
                }
            }
        } else {
            // Reads the field once into a local, so a concurrent null assignment cannot slip in
            // between the check and the call.
            SignalTransport.EventHandler handler = transport.connectHandler;
            if (handler != null) {
                handler.process("connect", "");
            }
        }
        StatsMonitor tracker = transport.eventTracker;
        if (tracker != null) {
            tracker.track(new SignalConnectedEvent());
        }
        SignQualityCallback qualityCallback = transport.reporter;
        if (qualityCallback != null) {
            qualityCallback.start();
        }
        SignalingSocketStatistics socketStatistics = transport.statistics;
        if (socketStatistics != null) {
            socketStatistics.stop();
        }
        MonitorContainer monitor = transport.sessionMonitor;
        if (monitor != null) {
            monitor.getRoomMonitor().markSocketConnected();
        }
        // resendPending runs before the flag is cleared. It empties sendingList first, so each
        // message re-enters the list through send().
        if (transport.reconnectPending) {
            transport.resendPending();
            transport.reconnectPending = false;
        }
    }

    /**
     * Queues a SocketConnectErrorTask carrying the raw args on callbackExecutor.
     */
    static void dispatchConnectError(SocketIOTransport transport, Object[] args) {
        transport.callbackExecutor.execute(SocketConnectErrorTask.create(transport, args));
    }

    /**
     * The text of the first argument becomes the error passed to the fail callback (with code 0),
     * the connect_error handler and the statistics. statistics.setError marks the attempt failed
     * but does not report it.
     */
    static void handleConnectError(SocketIOTransport transport, Object[] args) {
        String error = argToString(0, args);
        OwtLog.e(TAG, "Signaling Socket connect error: " + error + ", id:" + transport.id());
        SignalTransport.OnConnectFail onConnectFail = transport.connectFailCallback;
        if (onConnectFail != null) {
            onConnectFail.call(0L, error);
        }
        if (transport.callbackLock) {
            synchronized (transport) {
                if (transport.connectErrorHandler != null) {
                    transport.connectErrorHandler.process("connect_error", error);
                }
            }
        } else {
            SignalTransport.EventHandler handler = transport.connectErrorHandler;
            if (handler != null) {
                handler.process("connect_error", error);
            }
        }
        SignQualityCallback qualityCallback = transport.reporter;
        if (qualityCallback != null) {
            qualityCallback.finish();
        }
        StatsMonitor tracker = transport.eventTracker;
        if (tracker != null) {
            tracker.track(new CommonErrorEvent("error", "connect", "0", "Socket connect error."));
        }
        SignalingSocketStatistics socketStatistics = transport.statistics;
        if (socketStatistics != null) {
            socketStatistics.setError(error);
        }
    }

    /**
     * Queues a SocketReconnectingTask carrying the raw args on callbackExecutor.
     */
    static void dispatchReconnecting(SocketIOTransport transport, Object[] args) {
        transport.callbackExecutor.execute(SocketReconnectingTask.create(transport, args));
    }

    /**
     * Sets reconnectPending before notifying anyone, so the next connect event replays
     * sendingList. Every listener receives onDisconnected("reconnecting") whether or not a
     * reconnecting handler is set.
     */
    static void handleReconnecting(SocketIOTransport transport, Object[] args) {
        String reason = argToString(0, args);
        Log.i("OWT", "Socket reconnecting. " + reason + ", id:" + transport.id());
        transport.reconnectPending = true;
        if (transport.callbackLock) {
            synchronized (transport) {
                if (transport.reconnectingHandler != null) {
                    transport.reconnectingHandler.process("reconnecting", reason);
                }
                for (SignalTransport.Listener listener : transport.listeners) {
                    listener.onDisconnected("reconnecting");
                }
            }
        } else {
            SignalTransport.EventHandler handler = transport.reconnectingHandler;
            if (handler != null) {
                handler.process("reconnecting", reason);
            }
            for (SignalTransport.Listener listener : transport.listeners) {
                listener.onDisconnected("reconnecting");
            }
        }
    }

    /**
     * Queues a SocketDisconnectTask on callbackExecutor and ignores args.
     */
    static void dispatchDisconnect(SocketIOTransport transport, Object[] args) {
        transport.callbackExecutor.execute(SocketDisconnectTask.create(transport));
    }

    /**
     * The handler always receives the reason "signal_disconnected". Listeners receive
     * onDisconnected("disconnect") only when sessionConfig is set and the
     * SIGNAL_TRANSPORT_DISCONNECT_CALLBACK gray key is on.
     */
    static void handleDisconnect(SocketIOTransport transport) {
        Log.i("OWT", "Socket disconnected. id:" + transport.id());
        if (transport.callbackLock) {
            synchronized (transport) {
                if (transport.disconnectHandler != null) {
                    transport.disconnectHandler.process("disconnect", "signal_disconnected");
                }
                if (transport.sessionConfig != null && transport.sessionConfig.getProperty(OwtSessionConfig.GrayKey.SIGNAL_TRANSPORT_DISCONNECT_CALLBACK)) {
                    for (SignalTransport.Listener listener : transport.listeners) {
                        listener.onDisconnected("disconnect");
                    }
                }
            }
        } else {
            SignalTransport.EventHandler handler = transport.disconnectHandler;
            if (handler != null) {
                handler.process("disconnect", "signal_disconnected");
            }
            OwtSessionConfig config = transport.sessionConfig;
            if (config != null && config.getProperty(OwtSessionConfig.GrayKey.SIGNAL_TRANSPORT_DISCONNECT_CALLBACK)) {
                for (SignalTransport.Listener listener : transport.listeners) {
                    listener.onDisconnected("disconnect");
                }
            }
        }
    }

    /**
     * One unacknowledged send: the message plus the caller's ack. It is kept so resendPending can
     * emit the message again with the same ack.
     */
    final class PendingSend {
        public Message message;
        public Ack ack;

        PendingSend(Message msg, Ack ack) {
            this.message = msg;
            this.ack = ack;
        }
    }

    /**
     * Returns the text of argument i. If i is negative or out of range, or that slot is null, it
     * triggers a DCHECK and returns "". A Throwable yields its message followed directly by its
     * cause; for example, message "timeout" with no cause gives "timeoutnull".
     */
    static String argToString(int i, Object... args) {
        if (i >= 0 && args != null && args.length >= i + 1 && args[i] != null) {
            Object arg = args[i];
            if (arg instanceof Throwable) {
                return ((Throwable) arg).getMessage() + ((Throwable) arg).getCause();
            }
            return arg.toString();
        }
        CheckCondition.DCHECK(false);
        return "";
    }

    private Emitter.Listener wrapHandler(Emitter.Listener arrayCallback) {
        return AckingListener.create(arrayCallback);
    }

    // Acknowledges the event with "ok" before passing it on.
    static void ackAndForward(Emitter.Listener callback, Object[] args) {
        // Precondition: args is non-empty and its last element is the socket's Ack or null. Any
        // other type throws ClassCastException, and an empty array throws
        // ArrayIndexOutOfBoundsException. The whole array, ack included, is then passed on.
        io.socket.client.Ack ack = (io.socket.client.Ack) args[args.length - 1];
        if (ack != null) {
            ack.call("ok");
        }
        callback.call(args);
    }

    /**
     * Records a send for replay unless the SIGNAL_TRANSPORT_NOT_USE_SENDING_LIST gray key is on; a
     * null sessionConfig counts as off. Returns false for a tid that is already listed, so
     * addSending never lists the same tid twice.
     */
    private synchronized boolean addSending(Message message, Ack ack) {
        if (this.sessionConfig == null || !this.sessionConfig.getProperty(OwtSessionConfig.GrayKey.SIGNAL_TRANSPORT_NOT_USE_SENDING_LIST)) {
            if (isSending(message.tid)) {
                return false;
            }
            return this.sendingList.add(new PendingSend(message, ack));
        }
        return false;
    }

    /**
     * Removes every entry with this tid once its ack arrives. Does nothing when the sending list
     * is disabled.
     */
    private synchronized void removeSending(String tid) {
        if (this.sessionConfig == null || !this.sessionConfig.getProperty(OwtSessionConfig.GrayKey.SIGNAL_TRANSPORT_NOT_USE_SENDING_LIST)) {
            Iterator iterator = this.sendingList.iterator();
            while (iterator.hasNext()) {
                if (((PendingSend) iterator.next()).message.tid.equals(tid)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Null and empty tids never count as in flight, so such messages bypass the duplicate check in
     * send() and addSending.
     */
    private synchronized boolean isSending(String tid) {
        if (this.sessionConfig == null || !this.sessionConfig.getProperty(OwtSessionConfig.GrayKey.SIGNAL_TRANSPORT_NOT_USE_SENDING_LIST)) {
            if (tid != null && !tid.isEmpty()) {
                for (PendingSend pendingSend : this.sendingList) {
                    if (pendingSend.message.tid.equals(tid)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Copies the list and clears it before resending. send() refuses any tid still listed, so
     * without the clear every message would be skipped. Each resend adds itself back through
     * addSending. This method holds the same monitor as send(), which it re-enters.
     */
    public synchronized void resendPending() {
        if (this.sessionConfig == null || !this.sessionConfig.getProperty(OwtSessionConfig.GrayKey.SIGNAL_TRANSPORT_NOT_USE_SENDING_LIST)) {
            List arrayList = new ArrayList();
            arrayList.addAll(this.sendingList);
            this.sendingList.clear();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                PendingSend pendingSend = (PendingSend) it.next();
                send(pendingSend.message, pendingSend.ack);
            }
        }
    }

    /**
     * The decimal form of sessionId, used in logs and listener callbacks.
     */
    public String id() {
        return this.sessionId + "";
    }

    @Override
    public synchronized void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public synchronized int send(Message message, Ack ack) {
        try {
            if (isSending(message.tid)) {
                OwtLog.i(TAG, "transport id:" + id() + ", send(" + message.event + ") is already in sending context");
                return 0;
            }
            // Drops the first and last characters of message.data before parsing. The data must
            // therefore wrap exactly one JSON object with one extra character on each side.
            JSONObject jSONObject = new JSONObject(message.data.substring(1, message.data.length() - 1));
            if ("login".equals(message.event)) {
                // A login payload needs a data object; if it is missing, JSONException is thrown,
                // logged, and the method returns -1. Const.userAgent is parsed as JSON and added to
                // that object.
                jSONObject.getJSONObject("data").put("userAgent", new JSONObject(Const.userAgent));
            }
            jSONObject.put("tid", message.tid);
            // Fetched before the socket check. It travels with the ack so handleAck can pass it
            // back to the reporter (setTimeout completes the pending record).
            long loginCost = this.reporter.getLoginCost(message.event);
            if (this.socket == null) {
                return -1;
            }
            // Recorded before emitting, so a later ack can always find and remove the entry. The
            // return value is ignored.
            addSending(message, ack);
            // The ack callback carries a TraceEvent with a fresh nextTid value and the current URI
            // text.
            this.socket.emit(message.event, new Object[]{jSONObject, SendAckCallback.create(this, message, loginCost, ack, new TraceEvent(message.event, nextTid.getAndIncrement(), jSONObject, this.uri.toString()))});
        } catch (JSONException e) {
            OwtLog.w(TAG, "send " + message.event + " message error, e=" + e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Queues a SendAckTask carrying everything the ack needs on callbackExecutor.
     */
    static void dispatchAck(SocketIOTransport transport, Message message, long loginCost, Ack ack, TraceEvent traceEvent, Object[] args) {
        transport.callbackExecutor.execute(SendAckTask.create(transport, message, loginCost, ack, traceEvent, args));
    }

    /**
     * Always removes the pending entry, reports the ack and notifies listeners. Tracing and the
     * caller's ack run only when ack is non-null. Argument 0 becomes the error text and argument 1
     * the result: a JSON object is passed as text, a string as is, and anything else or a missing
     * argument as "".
     */
    static void handleAck(SocketIOTransport transport, Message message, long loginCost, Ack ack, TraceEvent traceEvent, Object[] args) {
        transport.removeSending(message.tid);
        transport.reporter.setTimeout(loginCost);
        for (SignalTransport.Listener listener : transport.listeners) {
            listener.OnReceiveAckOrEvent(transport.id(), message.tid, message.event);
        }
        if (ack == null) {
            return;
        }
        traceEvent.recordValues(args);
        transport.eventTracker.track(traceEvent.toRecord());
        boolean stripped = false;
        String error = argToString(0, args);
        if (args.length < 2) {
            ack.call(error, "");
        } else if (args[1] instanceof JSONObject) {
            if ("login".equals(message.event)) {
                JSONObject response = (JSONObject) args[1];
                // Captured before the walk. org.json getters throw on missing keys, so any
                // participant without properties aborts the walk partway. In that case the caller
                // gets this untouched reply, even though some entries were already edited.
                String original = response.toString();
                // Drop each participant's "user_subscribe_control" property from the login reply.
                try {
                    JSONObject room = response.getJSONObject("room");
                    if (room != null) {
                        JSONArray participants = room.getJSONArray("participants");
                        if (participants != null) {
                            for (int index = 0; index < participants.length(); index++) {
                                JSONObject properties = participants.getJSONObject(index).getJSONObject("properties");
                                if (properties != null && properties.has("user_subscribe_control")) {
                                    properties.remove("user_subscribe_control");
                                }
                            }
                        }
                    }
                    // Reached only when the whole walk has completed.
                    stripped = true;
                } catch (JSONException e) {
                    OwtLog.w(TAG, "process login ack error, e=" + e.getMessage());
                }
                if (stripped) {
                    ack.call(error, response.toString());
                } else {
                    ack.call(error, original);
                }
            } else {
                ack.call(error, ((JSONObject) args[1]).toString());
            }
        } else if (args[1] instanceof String) {
            ack.call(error, (String) args[1]);
        } else {
            ack.call(error, "");
        }
    }

    /**
     * On API 23 and above this uses getNetworkHandle; on older versions it parses the Network's
     * toString() as an integer.
     */
    private static long networkHandle(Network network) {
        return Build.VERSION.SDK_INT >= 23 ? network.getNetworkHandle() : (long) Integer.parseInt(network.toString());
    }

    /**
     * Returns null below API 26, so connect() skips network binding there.
     */
    private static Network[] getAllNetworks() {
        return Build.VERSION.SDK_INT < 26 ? null : ((ConnectivityManager) ContextUtils.getApplicationContext().getSystemService("connectivity")).getAllNetworks();
    }

    /**
     * Returns 0 once connecting has started, and -1 only for a malformed URI. Binding happens only
     * when netInterfaceInfo has a non-zero handle. The first network whose handle matches sets the
     * builder's socket factory, and that factory stays on the builder for later connects.
     */
    public synchronized int connect(String url, NetInterfaceInfo netInterfaceInfo, SignalTransport.OnConnectSuccess onConnectSuccess, SignalTransport.OnConnectFail onConnectFail) {
        try {
            if (!(netInterfaceInfo == null || netInterfaceInfo.handle == 0)) {
                this.interfaceInfo = netInterfaceInfo;
                Network[] networks = getAllNetworks();
                if (networks != null) {
                    for (Network network : networks) {
                        if (networkHandle(network) == this.interfaceInfo.handle) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                Logging.d(TAG, "socketio transport bind network, id:" + id() + ", network_handle:" + this.interfaceInfo.handle + ", name:" + this.interfaceInfo.name);
                                if (this.useSelfClientBuilder) {
                                    this.selfClientBuilder.socketFactory(network.getSocketFactory());
                                } else {
                                    this.clientBuilder.socketFactory(network.getSocketFactory());
                                }
                            }
                            break;
                        }
                    }
                }
            }
            OkHttpClient build = this.useSelfClientBuilder ? this.selfClientBuilder.build() : this.clientBuilder.build();
            // The transport is fixed by the WEBSOCKET_TRANSPORT_ENABLE gray key. Because upgrade
            // is off, the socket never switches between polling and websocket.
            String transport = this.sessionConfig.getProperty(OwtSessionConfig.GrayKey.WEBSOCKET_TRANSPORT_ENABLE) ? "websocket" : "polling";
            OwtLog.i(TAG, "transport by " + transport);
            IO.Options options = new IO.Options();
            // forceNew gives each connect its own socket. Reconnection follows the signal config
            // flag.
            options.forceNew = true;
            options.reconnection = !this.helper.getSignalConfig().isDisableSocketioReconnect();
            options.timeout = this.timeout;
            options.secure = this.secure;
            options.callFactory = build;
            options.webSocketFactory = build;
            options.transports = new String[]{transport};
            options.upgrade = false;
            String address = url.replaceAll("http://", "").replaceAll("https://", "");
            URI uri = new URI((this.secure ? "https" : "http") + "://" + address);
            this.uri = uri;
            // Creates fresh statistics on every connect. start() opens its event only after
            // socket.connect() is issued.
            this.statistics = new SignalingSocketStatistics(getUri());
            this.socket = IO.socket(uri, options);
            // Connect, connect_error and reconnecting get listeners here. Disconnect does too when
            // reconnection is off, as no reconnecting event then reports a dropped link; otherwise
            // the disconnect listener is attached in disconnect().
            this.socket.on("connect", this.connectListener).on("connect_error", this.connectErrorListener).on("reconnecting", this.reconnectingListener);
            if (!options.reconnection) {
                this.socket.on("disconnect", this.disconnectListener);
            }
            // Handlers registered before a socket existed are attached now and removed from the
            // map.
            if (!this.pendingHandlers.isEmpty()) {
                for (Map.Entry entry : this.pendingHandlers.entrySet()) {
                    this.socket.on((String) entry.getKey(), (Emitter.Listener) entry.getValue());
                }
                this.pendingHandlers.clear();
            }
            // Stored before socket.connect(), so the callbacks are in place for the first connect
            // or connect_error event.
            this.connectSuccessCallback = onConnectSuccess;
            this.connectFailCallback = onConnectFail;
            this.socket.connect();
            this.statistics.start();
            this.reporter.markStart(transport);
        } catch (URISyntaxException e) {
            OwtLog.e(TAG, "connect " + url + "failed, " + e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * With no socket it only returns 0. Otherwise it attaches the disconnect listener,
     * disconnects, forgets pending handlers and releases the socket. Afterwards send() returns -1
     * until the next connect().
     */
    public synchronized int disconnect() {
        if (this.socket != null) {
            this.socket.off("disconnect", this.disconnectListener).on("disconnect", this.disconnectListener);
            this.socket.disconnect();
            this.pendingHandlers.clear();
            this.socket.close();
            this.socket = null;
        }
        return 0;
    }

    /**
     * A null handler unregisters: for the four lifecycle events it clears the stored field;
     * otherwise it removes the socket listener and any queued one. Handlers for
     * the four lifecycle events are stored in fields that the handle methods read. Any other event
     * is wrapped in a ReceivedEventListener and attached now. If no socket exists it is queued
     * until connect(), and a later registration for the same event replaces the queued one.
     */
    public synchronized void registReceivedEvent(String event, EventHandler eventHandler) {
        CheckCondition.DCHECK(this.socket);
        if ("connect".equals(event)) {
            this.connectHandler = eventHandler;
        } else if ("connect_error".equals(event)) {
            this.connectErrorHandler = eventHandler;
        } else if ("reconnecting".equals(event)) {
            this.reconnectingHandler = eventHandler;
        } else if ("disconnect".equals(event)) {
            this.disconnectHandler = eventHandler;
        } else if (eventHandler == null) {
            if (this.socket != null) {
                this.socket.off(event);
            }
            if (this.pendingHandlers.containsKey(event)) {
                this.pendingHandlers.remove(event);
            }
        } else {
            Emitter.Listener listener = ReceivedEventListener.create(this, event, eventHandler);
            if (this.socket == null) {
                this.pendingHandlers.put(event, listener);
            } else {
                this.socket.on(event, listener);
            }
        }
    }

    /**
     * Queues a ReceivedEventTask carrying args, event and handler on callbackExecutor.
     */
    static void dispatchEvent(SocketIOTransport transport, String event, EventHandler handler, Object[] args) {
        transport.callbackExecutor.execute(ReceivedEventTask.create(transport, args, event, handler));
    }

    /**
     * Expects args[0] to be a JSONObject and the last element to be the socket's Ack or null. When
     * an ack is present, the peer gets "ok" plus {"tid": ...} if the event carried a tid, or just
     * "ok" otherwise. Listeners are notified only when an ack is present. A JSONException skips
     * the handler; otherwise the handler receives the event data as text.
     */
    static void handleEvent(SocketIOTransport transport, Object[] args, String event, EventHandler handler) {
        if (args[0] == null) {
            OwtLog.e(TAG, "process event error because args is null, event=" + event);
            return;
        }
        JSONObject data = (JSONObject) args[0];
        try {
            io.socket.client.Ack ack = (io.socket.client.Ack) args[args.length - 1];
            if (ack != null) {
                if (data.has("tid")) {
                    JSONObject response = new JSONObject();
                    response.put("tid", data.getString("tid"));
                    ack.call("ok", response.toString());
                    for (SignalTransport.Listener listener : transport.listeners) {
                        listener.OnReceiveAckOrEvent(transport.id(), data.getString("tid"), event);
                    }
                } else {
                    ack.call("ok");
                    for (SignalTransport.Listener listener : transport.listeners) {
                        listener.OnReceiveAckOrEvent(transport.id(), "", event);
                    }
                }
            }
        } catch (JSONException e) {
            OwtLog.e(TAG, "process event error, event=" + event + ", exception=" + e.getMessage());
            return;
        }
        handler.process(event, data.toString());
    }

    /**
     * Returns the URI built by the latest connect(), or null if connect() has never run.
     */
    public final URI getUri() {
        CheckCondition.DCHECK(this.socket);
        return this.uri;
    }

    /**
     * Reads the live socket, so it depends on connect() having run and disconnect() not having
     * cleared the socket since.
     */
    public boolean isConnected() {
        CheckCondition.DCHECK(this.socket);
        return this.socket.connected();
    }
}
