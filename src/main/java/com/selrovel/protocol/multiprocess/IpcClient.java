/*
 * Client half of a cross-process link: it receives callbacks from the service process through the
 * binder callback stub and, as a second channel, through a permission-guarded broadcast. It
 * matches responses to pending calls by normalized message id and runs per-call timeout tasks on
 * an IO executor. Network, reset, token, heartbeat and config events are passed on to registered
 * listeners and to IPCShareProxy. Construct it with a connector, call init() before anything else
 * so the executor and receiver exist, register calls before their responses can arrive, and call
 * release() to drop state and unregister.
 */
package com.selrovel.protocol.multiprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selrovel.protocol.ResetListener;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.NetworkListener.NetworkAction;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.event.EventHelper;
import com.selrovel.protocol.android.log.StatisticsWorker;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.ipc.ExceptionConvert;
import com.selrovel.protocol.ipc.IPCShareProxy;
import com.selrovel.protocol.ipc.MessageConvert;
import com.selrovel.protocol.ipc.MessageConvert.ChunkMessage;
import com.selrovel.protocol.ipc.MessageTools;
import com.selrovel.protocol.ipc.MessageWrapper;
import com.selrovel.protocol.ipc.RttConvert;
import com.selrovel.protocol.ipc.TrafficConvert;
import com.selrovel.protocol.log.ILog;
import com.selrovel.protocol.multiprocess.service.ServiceConnector;
import com.selrovel.protocol.push.PushDispatch;
import com.selrovel.protocol.thread.IOExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All binder callbacks and broadcast notifications end up in the same private handlers, so both
 * channels behave the same way.
 */
public class IpcClient extends INotifyCallback.Stub implements ILog {

    /**
     * The receiver's filter and its own action check both use this value, so sender and receiver
     * must agree on it.
     */
    private static final String ACTION_IPC_NOTIFY = "com.selrovel.protocol.multiprocess.IPC_NOTIFY";

    private Context context;

    private IOExecutor ioExecutor;

    private ServiceConnector service;

    private ILog.LogTag logTag;

    /**
     * Created lazily by putPendingCall and keyed by the id returned from MessageID.getId. While it
     * is null, onReceive drops every response.
     */
    private Map<String, PendingCall> pendingCalls = null;

    /**
     * A copy-on-write list lets handleNetChanged iterate while other threads add or remove
     * listeners.
     */
    private final List<NetworkListener> networkListeners = new CopyOnWriteArrayList<NetworkListener>();

    private final List<ResetListener> resetListeners = new CopyOnWriteArrayList<ResetListener>();

    private IpcAgent sessionProvider;

    /**
     * Holds the last action that IPCShareProxy counts as a network status. updateService treats
     * ACTION_NONE as "status unknown" and asks the service to detect it.
     */
    private NetworkAction networkAction = NetworkAction.ACTION_NONE;

    private NetworkListener.OnDetechRTTListener rttListener;

    /**
     * Read once in init. It selects the timeout and reply path used by sendRequest, sendMessage
     * and TimeoutTask.
     */
    private boolean tokenRequestOpt = false;

    public IpcClient(ServiceConnector service) {
        this.service = service;
    }

    /**
     * Both the binder onReset and the broadcast "onReset" come through here.
     */
    private void resetInternal() {
        notifyResetListeners();
    }

    /**
     * Registered with the IPC permission so that only senders holding it can deliver. Before init
     * sets the context, nothing is registered. Failures are logged and not rethrown.
     */
    private void registerNotifyReceiver() {
        if (context != null) {
            try {
                IntentFilter intentFilter = new IntentFilter(ACTION_IPC_NOTIFY);
                context.registerReceiver(ipcNotifyReceiver,
                        intentFilter, IpcPermission.getPermission(context), null);
            } catch (Exception exp) {
                TraceLogger.i(getLogTag(), "register IPC-NOTIFY exp: %s", exp.getMessage());
            }
        }
    }

    /**
     * Failures such as unregistering a receiver that was never registered are logged and
     * swallowed, so release() can always finish.
     */
    private void unregisterNotifyReceiver() {
        if (context != null && ipcNotifyReceiver != null) {
            try {
                context.unregisterReceiver(ipcNotifyReceiver);
            } catch (Exception exp) {
                TraceLogger.i(getLogTag(), "unregister IPC-NOTIFY exp: %s", exp.getMessage());
            }
        }
    }

    /**
     * The tag is created on first use and then reused.
     */
    @Override
    public LogTag getLogTag() {
        if (logTag == null) {
            logTag = new LogTag("[IPC-C]");
        }
        return logTag;
    }

    /**
     * A null map is ignored. A failure inside the proxy is logged so it never propagates back
     * across the binder.
     */
    @Override
    public void onConfigChanged(Map data) throws RemoteException {
        if (data == null) {
            return;
        }
        TraceLogger.i(getLogTag(), "onConfigChanged");
        try {
            IPCShareProxy.notifyConfigChange(data);
        } catch (Exception cfgE) {
            TraceLogger.e("onConfigChanged error", cfgE);
        }
    }

    /**
     * Only bundles whose "type-ipc-msg" marker is the flow-alarm value are handled. The marker key
     * is removed first, so the map holds only payload entries. Each value is read with getString,
     * so a non-string value becomes null in the map.
     */
    @Override
    public void onExtrasNotify(Bundle extras) throws RemoteException {
        if (extras == null) {
            return;
        }
        String subType = extras.getString("type-ipc-msg");
        if ("type-flow-alarm".equals(subType)) {
            extras.remove("type-ipc-msg");
            Map<String, String> map = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    map.put(key, extras.getString(key));
                }
            }
            IPCShareProxy.reportFlowAlarm(map);
        }
    }

    /**
     * Both heartbeat paths share sendHeartbeat, which logs any proxy error.
     */
    @Override
    public void onHeartbeat() throws RemoteException {
        TraceLogger.i(getLogTag(), "onHeartbeat");
        sendHeartbeat();
    }

    @Override
    public void onNetChanged(int action, Bundle extras) throws RemoteException {
        TraceLogger.i(getLogTag(), "onNetChanged : %d", action);
        handleNetChanged(action, extras);
    }

    /**
     * A push arrives either as a wrapped message or as a chunk. A chunk that reports more pieces
     * to come produces no request and is dropped here. Only a complete chunk becomes a request,
     * stamped with the elapsedRealtime receive time and dispatched.
     */
    @Override
    public void onPush(String type, Bundle message) throws RemoteException {
        if (TextUtils.isEmpty(type) || message == null) {
            return;
        }
        TraceLogger.i(getLogTag(), "onPush msg %s", type);
        Request request = null;
        if (MessageTools.isMessageWrapper(message)) {
            request = MessageWrapper.bundle2Request(message);
        } else {
            ChunkMessage chunkMessage = MessageConvert.bundle2ChunkMessage(message);
            if (chunkMessage != null && !chunkMessage.hasMore()) {
                request = MessageConvert.bundle2Request(chunkMessage.bundle);
            }
        }
        if (request != null) {
            request.attr(Attributes.CLIENT_RECV_TIME).set(SystemClock.elapsedRealtime());
            PushDispatch.dispatch(request);
        }
    }

    /**
     * A response is matched to its pending call by id. A PARTIAL status leaves the call registered
     * so further parts can arrive, and restarts its timeout. Any other status removes the entry
     * and cancels its timeout through takePendingReply. REMOTE is set true before delivery, so
     * ReplyAdapter.commitStats reports these responses as type 2.
     */
    @Override
    public void onReceive(String msgId, Bundle src) throws RemoteException {
        if (pendingCalls == null || TextUtils.isEmpty(msgId) || src == null) {
            return;
        }
        Response resp = null;
        if (MessageTools.isMessageWrapper(src)) {
            resp = MessageWrapper.bundle2Response(src);
        } else {
            ChunkMessage chunkMessage = MessageConvert.bundle2ChunkMessage(src);
            if (chunkMessage != null && !chunkMessage.hasMore()) {
                resp = MessageConvert.bundle2Response(chunkMessage.bundle);
            }
        }
        if (resp != null) {
            Reply<Response> reply;
            if(Constants.Status.PARTIAL == resp.status()) {
                // partial response: keep the call pending and restart its timeout
                PendingCall pendingCall = findPendingCall(msgId);
                if(pendingCall != null) {
                    if(ioExecutor != null) {
                        // 90 * 60 * 1000 = 5,400,000 ms, the same cap sendRequest applies. It is
                        // used only when the call had no timeout task, as with sendMessage when
                        // tokenRequestOpt is off.
                        long timeout = 90 * 60 * 1000;
                        IOExecutor.Task timeoutTask = pendingCall.timeoutTask;
                        if(timeoutTask != null) {
                            // The previous task's delay is reused, so each partial part starts the
                            // countdown again rather than continuing it.
                            timeout = timeoutTask.getDelay();
                            ioExecutor.remove(pendingCall.timeoutTask);
                            pendingCall.timeoutTask = null;
                        }
                        // The old task was removed just above, so only one timeout is ever queued
                        // for this call.
                        pendingCall.timeoutTask = new TimeoutTask(msgId, timeout);
                        ioExecutor.post(pendingCall.timeoutTask);
                    }
                    reply = pendingCall.reply;
                } else {
                    reply = null;
                }
            } else {
                reply = takePendingReply(msgId);
            }
            if (reply != null) {
                TraceLogger.i(getLogTag(), "onReceive msg %s", msgId);
                resp.attr(Attributes.REMOTE).set(true);
                reply.on(resp);
            }
        }
    }

    @Override
    public void onReset() throws RemoteException {
        TraceLogger.i(getLogTag(), "onReset");
        resetInternal();
    }

    @Override
    public void onTokenInvalid(int type) throws RemoteException {
        TraceLogger.i(getLogTag(), "onTokenInvalid %d", type);
        handleTokenInvalid(type);
    }

    @Override
    public void onTokenRequired(int type) throws RemoteException {
        TraceLogger.i(getLogTag(), "onTokenRequired %d", type);
        handleTokenRequired(type);
    }

    /**
     * Type codes other than the two handled here are ignored without logging.
     */
    private void handleTokenRequired(int type) {
        switch (type) {
            case 101:
                IPCShareProxy.deviceTokenRequired();
                break;
            case 100:
                IPCShareProxy.tokenRequired();
                break;
        }
    }

    private void sendHeartbeat() {
        try {
            IPCShareProxy.onHeartbeat();
        } catch (Exception hbE) {
            TraceLogger.e("onHeartbeat error", hbE);
        }
    }

    /**
     * Synchronized with put and remove. The id is normalized through MessageID.getId so the lookup
     * uses the same key form that putPendingCall stored.
     */
    private synchronized PendingCall findPendingCall(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        String _msgId = MessageID.getId(msgId);
        if (TextUtils.isEmpty(_msgId)) {
            TraceLogger.e(getLogTag(), "Get final id err");
            return null;
        }
        return pendingCalls != null ?
                pendingCalls.get(_msgId) : null;
    }

    /**
     * The broadcast fallback channel. It drops other actions, rejects intents whose "app-uid"
     * belongs to another app (a missing uid defaults to 0), and hands the work to ioExecutor so
     * dispatch leaves the receiver's thread. It runs inline only when no executor exists yet.
     */
    private final BroadcastReceiver ipcNotifyReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }
            if(!ACTION_IPC_NOTIFY.equals(intent.getAction())){
                return;
            }
            int uid = intent.getIntExtra("app-uid", 0);
            // ignore notifications sent by another application
            if (IpcPermission.isOtherApp(context, uid)) {
                TraceLogger.i("Broadcast from the other app: %d", uid);
                return;
            }
            final String method = intent.getStringExtra("ipc-call");
            final int type = intent.getIntExtra("type", 0);
            final Bundle info = intent.getBundleExtra("info");
            if (ioExecutor != null) {
                ioExecutor.post(new IOExecutor.Task("notify-call") {
                    @Override
                    public void run() {
                        dispatchNotify(method, type, info);
                    }
                });
            } else {
                dispatchNotify(method, type, info);
            }
        }
    };

    /**
     * If no executor is supplied, a handler-based one named "ipc-io" is created. The notify
     * receiver is registered last, after the executor and session provider are set, because its
     * callbacks use both. Each call adds another ConnectionListener when the slaver-connection
     * option is on.
     */
    public void init(Context ctx, IOExecutor executor,
                     IpcAgent sessionProvider) {
        this.context = ctx;
        this.ioExecutor = executor;
        if (ioExecutor == null) {
            ioExecutor = IOExecutor.createHandlerExecutor("ipc-io");
        }
        this.sessionProvider = sessionProvider;

        tokenRequestOpt = IPCShareProxy.isTokenRequestOpt();
        if(IPCShareProxy.isSlaverConnectionOpt()) {
            networkListeners.add(new ConnectionListener());
        }
        registerNotifyReceiver();
    }

    /**
     * Same normalization as findPendingCall. It returns the removed entry, or null if the call was
     * already answered or timed out.
     */
    private synchronized PendingCall removePendingCall(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        String _msgId = MessageID.getId(msgId);
        if (TextUtils.isEmpty(_msgId)) {
            TraceLogger.e(getLogTag(), "Get final id err");
            return null;
        }
        return pendingCalls != null ?
                pendingCalls.remove(_msgId) : null;
    }

    /**
     * Maps the broadcast's "ipc-call" name to the handler of the same-named binder callback.
     * "onCallbackDied" exists only on this channel and is forwarded to the service connector.
     * Unknown names are logged and ignored.
     */
    private void dispatchNotify(String method, int type, Bundle info) {
        if (TextUtils.isEmpty(method)) {
            TraceLogger.w(getLogTag(), "notify call invalid");
            return;
        }
        switch (method) {
            case "onNetChanged":
                TraceLogger.i(getLogTag(), "notify netChanged : %d", type);
                handleNetChanged(type, info);
                break;
            case "onReset":
                TraceLogger.i(getLogTag(), "notify reset");
                resetInternal();
                break;
            case "onTokenInvalid":
                TraceLogger.i(getLogTag(), "notify tokenInvalid : %d", type);
                handleTokenInvalid(type);
                break;
            case "onHeartbeat":
                TraceLogger.i(getLogTag(), "notify heartbeat");
                sendHeartbeat();
                break;
            case "onCallbackDied":
                TraceLogger.i(getLogTag(), "notify callbacks died");
                if(service != null) {
                    service.handleCallbackDied();
                }
                break;
            case "onTokenRequired":
                TraceLogger.i(getLogTag(), "notify tokenRequired: %d", type);
                handleTokenRequired(type);
                break;
            default:
                TraceLogger.w(getLogTag(), "Invalid notify method");
                break;
        }
    }

    /**
     * Pending entries are cleared without calling their replies, so callers still waiting receive
     * neither a response nor a timeout. The executor is shut down and the broadcast receiver
     * unregistered.
     */
    public synchronized void release() {
        if (pendingCalls != null) {
            pendingCalls.clear();
        }
        if (networkListeners != null) {
            networkListeners.clear();
        }
        if (resetListeners != null) {
            resetListeners.clear();
        }
        if(ioExecutor != null) {
            ioExecutor.shutdown();
        }
        unregisterNotifyReceiver();
    }

    public void removeNetworkListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        networkListeners.remove(listener);
    }

    /**
     * Same code mapping as handleTokenRequired. Any other type does nothing.
     */
    private void handleTokenInvalid(int type) {
        switch (type) {
            case 101:
                IPCShareProxy.deviceTokenInvalid();
                break;
            case 100:
                IPCShareProxy.tokenInvalid();
                break;
        }
    }

    /**
     * The action is an ordinal into NetworkAction.values(). Negative values are rejected early,
     * and too-large values throw inside the try and are only logged. RTT results and failures go
     * only to rttListener; every other action goes to all network listeners. Because the catch
     * sits outside the loop, an exception from one listener stops delivery to the rest.
     */
    private void handleNetChanged(int action, Bundle extras) {
        if (action < 0) {
            TraceLogger.w("onNetChangedInner action invalid");
            return;
        }
        try {
            NetworkAction netAction = NetworkAction.values()[action];
            if (netAction == NetworkAction.ACTION_NONE) {
                TraceLogger.i("onNetChangedInner action none");
                return;
            }
            if(IPCShareProxy.isNetStatusAction(netAction)) {
                networkAction = netAction;
            }
            if (netAction == NetworkAction.ACTION_DETECTED_RTT) {
                if (rttListener != null) {
                    rttListener.onRTT(RttConvert.bundle2Rtt(extras));
                }
            } else if (netAction == NetworkAction.ACTION_DETECTED_FAIL) {
                if (rttListener != null) {
                    rttListener.onFail();
                }
            } else {
                if (networkListeners == null || networkListeners.isEmpty()) {
                    return;
                }
                for (NetworkListener listener : networkListeners) {
                    switch (netAction) {
                        case ACTION_AVAILABLE:
                            // onNetworkAvailable is delivered only to listeners that extend
                            // NetworkListenerAdapter; other listeners never see ACTION_AVAILABLE.
                            if (listener instanceof NetworkListener.NetworkListenerAdapter) {
                                ((NetworkListener.NetworkListenerAdapter) listener).onNetworkAvailable();
                            }
                            break;
                        case ACTION_UNAVAILABLE:
                            listener.onNetworkUnavailable();
                            break;
                        case ACTION_CONNECT_FAIL:
                            listener.onConnectFailed(ExceptionConvert.bundle2Exception(extras));
                            break;
                        case ACTION_CONNECTED:
                            listener.onConnected();
                            break;
                        case ACTION_DISCONNECTED:
                            listener.onDisconnected(ExceptionConvert.bundle2Exception(extras));
                            break;
                        case ACTION_NET_CONNECTED:
                            listener.onNetworkConnected();
                            break;
                        case ACTION_REQUEST:
                            listener.onRequest(TrafficConvert.bundle2TrafficInfo(extras));
                            break;
                        case ACTION_START:
                            listener.onStartConnect();
                            break;
                        case ACTION_TOKEN_REQUIRED:
                            listener.onAccountTokenRequired();
                            break;
                    }
                }
            }
        } catch (Throwable throwable) {
            TraceLogger.e("onNetChangedInner err", throwable);
        }
    }

    /**
     * Registers only the pending entry and its timeout; nothing is transmitted here. The timeout
     * is capped at 5,400,000 ms, so a request timeout of 10,000,000 becomes 5,400,000 while 30,000
     * stays 30,000. On both paths the reply is a ReplyAdapter, so statistics and events are
     * committed when the response arrives.
     */
    public synchronized void sendRequest(Request request) {
        if (request == null) {
            return;
        }
        String msgId = request.getId();
        long timeout = request.getTimeout();
        if(tokenRequestOpt) {
            registerCall(msgId, new ReplyAdapter(request),
                    Math.min(timeout, 5400000L), false);
        } else {
            TimeoutTask timeoutTask = new TimeoutTask(msgId,
                    Math.min(request.getTimeout(), 5400000L));
            putPendingCall(msgId, new ReplyAdapter(request),
                    timeoutTask, false);
            if(ioExecutor != null) {
                ioExecutor.post(timeoutTask);
            }
        }
    }

    /**
     * With tokenRequestOpt on, the caller's reply is wrapped in a MsgReply with a fixed 20,000 ms
     * timeout and flagged as a message, so TimeoutTask removes it silently when it expires. With
     * the option off, no timeout is scheduled and the entry stays until a response,
     * takePendingReply or release.
     */
    public synchronized void sendMessage(String msgId, Reply<Response> reply) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        if(tokenRequestOpt) {
            MsgReply msgReply = new MsgReply(msgId, reply);
            registerCall(msgId, new ReplyAdapter(msgReply),
                    20000L, true);
        } else {
            putPendingCall(msgId, reply, null, true);
        }
    }

    /**
     * The timeout task is posted only when putPendingCall accepted the entry, so an empty or
     * unnormalizable id leaves nothing scheduled.
     */
    private synchronized void registerCall(final String msgId, ReplyAdapter adapter
            , long timeout, boolean message) {
        TimeoutTask timeoutTask = new TimeoutTask(msgId, timeout);
        if (putPendingCall(msgId, adapter, timeoutTask, message) && ioExecutor != null) {
            ioExecutor.post(timeoutTask);
        }
    }

    /**
     * A second call that normalizes to the same id replaces the earlier entry in the map. A false
     * return means nothing was stored.
     */
    private synchronized boolean putPendingCall(String msgId, Reply<Response> reply,
                                                IOExecutor.Task timeoutTask, boolean message) {
        if (TextUtils.isEmpty(msgId) || reply == null) {
            return false;
        }
        String _msgId = MessageID.getId(msgId);
        if (TextUtils.isEmpty(_msgId)) {
            TraceLogger.e(getLogTag(), "Get final id err");
            return false;
        }
        if (pendingCalls == null) {
            pendingCalls = new ConcurrentHashMap<String, PendingCall>();
        }
        PendingCall pendingCall = new PendingCall();
        pendingCall.reply = reply;
        pendingCall.timeoutTask = timeoutTask;
        pendingCall.message = message;
        pendingCalls.put(_msgId, pendingCall);
        return true;
    }

    /**
     * Removes the entry and cancels its queued timeout, so each reply is taken at most once. It
     * returns null after a timeout has already fired, which makes onReceive drop a late response.
     */
    public synchronized Reply<Response> takePendingReply(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        PendingCall pendingCall = removePendingCall(msgId);
        if (pendingCall != null && pendingCall.timeoutTask != null && ioExecutor != null) {
            ioExecutor.remove(pendingCall.timeoutTask);
        }
        return pendingCall != null ? pendingCall.reply : null;
    }

    public void addNetworkListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        networkListeners.add(listener);
    }

    public void setRttListener(NetworkListener.OnDetechRTTListener listener) {
        rttListener = listener;
    }

    public void addResetListener(ResetListener listener) {
        if (listener == null) {
            return;
        }
        resetListeners.add(listener);
    }

    /**
     * Listeners are called on the thread that delivered the reset: a binder thread, or the IO
     * executor for broadcasts.
     */
    public void notifyResetListeners() {
        if(resetListeners != null && !resetListeners.isEmpty()) {
            for (ResetListener listener : resetListeners) {
                listener.onReset();
            }
        }
    }

    /**
     * When the service is connected but no network status has arrived yet, it asks the service to
     * detect the network. A null service resets the status to ACTION_NONE, so the next connection
     * triggers detection again.
     */
    public void updateService(ICoreService coreService) {
        if (coreService != null) {
            if(networkAction == NetworkAction.ACTION_NONE) {
                TraceLogger.i(getLogTag(), "Service valid but network invalid, then detect");
                try {
                    coreService.detectNet();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            TraceLogger.i(getLogTag(), "Net action reset to none");
            networkAction = NetworkAction.ACTION_NONE;
        }
    }

    /**
     * Pairs a message id with the caller's reply so ReplyAdapter can log the id and forward the
     * response.
     */
    static class MsgReply {
        private String msgId;
        private Reply<Response> reply;

        public MsgReply(String msgId, Reply<Response> reply) {
            this.msgId = msgId;
            this.reply = reply;
        }

        public String getMsgId() {
            return msgId;
        }

        public Reply<Response> getReply() {
            return reply;
        }
    }

    /**
     * Works in one of two modes, set by the constructor. In request mode it forwards to the
     * request's own reply and always commits statistics. In msgReply mode it only forwards.
     */
    class ReplyAdapter implements Reply {
        private Request request;
        private MsgReply msgReply;

        public ReplyAdapter(Request request) {
            this.request = request;
        }

        public ReplyAdapter(MsgReply msgReply) {
            this.msgReply = msgReply;
        }

        public Request getRequest() {
            return request;
        }

        @Override
        public void on(Object value) {
            deliverResponse((Response) value);
        }

        public void deliverResponse(final Response response) {
            if(request != null) {
                // A request whose "stream" header is "cancel", or which has no reply, receives
                // nothing, but its statistics are still committed below.
                boolean isCancelStream = "cancel".equals(request.getHeader("stream"));
                if(isCancelStream || request.getReply() == null) {
                    TraceLogger.i(getLogTag(), "msg %s: reply is null or cancel stream %s",
                            request.getId(), isCancelStream ? "1" : "0");
                } else {
                    TraceLogger.i(getLogTag(), "msg %s reply on", request.getId());
                    request.getReply().on(response);
                }
                commitStats(request, response);
            } else if(msgReply != null) {
                if(msgReply.getReply() != null) {
                    TraceLogger.i(getLogTag(), "msg %s reply on", msgReply.getMsgId());
                    msgReply.getReply().on(response);
                }
            }
        }

        /**
         * Duration is elapsedRealtime minus the request start time, or 0 if the start time is
         * unset. For example, a start of 1,000 and a current time of 1,500 give 500. The event
         * callbacks run later on ioExecutor and are skipped entirely when there is no executor.
         */
        private void commitStats(final Request request, final Response response) {
            if (request == null || response == null) {
                return;
            }
            long duration = 0;
            if (request.getStartTime() > 0) {
                duration = SystemClock.elapsedRealtime() - request.getStartTime();
            }
            // 2: response came from the remote process, 1: produced locally
            int responseType = response.booleanAttr(Attributes.REMOTE) ? 2 : 1;
            String bearer = request.attr(Attributes.BACKGROUND).get();
            StatisticsWorker.commitIpc(request.url(),
                    response.status().code, duration, bearer, responseType, true);
            if (ioExecutor != null) {
                ioExecutor.post(new IOExecutor.Task("event-cb") {
                    @Override
                    public void run() {
                        String sid = "";
                        // With the call-frequency option on, the response's own session id is
                        // preferred and the provider is used only when that id is empty. Otherwise
                        // the provider's id is always used.
                        if(IPCShareProxy.isIpcCallFrequencyOpt()) {
                            sid = response.attr(Attributes.SESSION_ID).get();
                            if(TextUtils.isEmpty(sid)) {
                                sid = sessionProvider != null ? sessionProvider.getSessionId() : "";
                            }
                        } else {
                            if (sessionProvider != null) {
                                sid = sessionProvider.getSessionId();
                            }
                        }
                        EventHelper.onRPCResponse(sid, request, response);
                        // Timeout responses built by TimeoutTask carry FROM_LOCAL true, so they
                        // are reported as cached here and as type 1 above.
                        boolean hasCache = response.hasAttr(Attributes.FROM_LOCAL) &&
                                response.booleanAttr(Attributes.FROM_LOCAL);
                        EventHelper.onRPEvent(100, request.url(), hasCache);
                    }
                });
            }
        }
    }

    /**
     * message marks entries created by sendMessage. On the tokenRequestOpt path, TimeoutTask uses
     * this flag to skip synthetic timeout responses for them.
     */
    class PendingCall {
        public Reply<Response> reply;
        public IOExecutor.Task timeoutTask;
        public boolean message;

        private PendingCall() {
        }
    }

    /**
     * Scheduled with its timeout as the delay and named "rpc-to-" plus the id. When it runs, it
     * wins only if the entry is still pending. Otherwise a response already took the entry and it
     * does nothing.
     */
    class TimeoutTask extends IOExecutor.Task {
        private String msgId;
        private long timeout;

        TimeoutTask(String msgId, long timeout) {
            super("rpc-to-" + msgId, timeout);
            this.msgId = msgId;
            this.timeout = timeout;
        }

        @Override
        public void run() {
            PendingCall pendingCall = removePendingCall(msgId);
            if (pendingCall == null) {
                return;
            }
            TraceLogger.i(getLogTag(), "ipc req %s timeout %d", msgId, timeout);
            // A message that was still queued for sending is removed as well, so it is not sent
            // after its caller has timed out.
            if (sessionProvider != null
                    && sessionProvider.removeSendingMessage(msgId)) {
                TraceLogger.w(getLogTag(), "not send and timeout %s", msgId);
            }
            if(tokenRequestOpt) {
                if(pendingCall.reply != null && !pendingCall.message) {
                    Response resp = null;
                    // The timeout response is built from the original request when one is
                    // available. Otherwise a bare REQUEST_TIMEOUT response is used. FROM_LOCAL
                    // marks it as produced locally.
                    if(pendingCall.reply instanceof ReplyAdapter) {
                        Request origin = ((ReplyAdapter)pendingCall.reply).getRequest();
                        if(origin != null) {
                            resp = Response.response(origin, Constants.Status.REQUEST_TIMEOUT).build();
                        }
                    }
                    if(resp == null) {
                        resp = new Response(Constants.Status.REQUEST_TIMEOUT.code);
                    }
                    resp.attr(Attributes.FROM_LOCAL).set(true);
                    pendingCall.reply.on(resp);
                }
            } else {
                if (pendingCall.reply != null) {
                    pendingCall.reply.on(
                        new Response(Constants.Status.REQUEST_TIMEOUT.code));
                }
            }
        }
    }

    /**
     * Added in init when the slaver-connection option is on. It forwards connect and disconnect
     * events to IPCShareProxy and ignores the exception detail.
     */
    static class ConnectionListener extends NetworkListener.NetworkListenerAdapter {
        private ConnectionListener() {
        }

        @Override
        public void onConnected() {
            IPCShareProxy.onConnected();
        }
        @Override
        public void onDisconnected(Exception exception) {
            IPCShareProxy.onDisconnected();
        }
    }
}
