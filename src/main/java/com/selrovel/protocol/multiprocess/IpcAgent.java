/*
 * Forwards the protocol agent's operations from a client process to a remote ICoreService over
 * binder, and mirrors most of them on a local Agent. Public calls take the shared ReentrantLock
 * through runLocked. Most then go through runActionWithRetry, which opens a timed statistics
 * record, invokes the remote call once, and asks the IProcessCallback to start the service process
 * when the call fails. Messages and token updates that cannot be delivered are cached by message
 * id. They are flushed when bindService attaches a new service. The IpcClient given to init tracks
 * replies, listeners and the current service, and init must run before bindService is called with
 * a non-null service.
 */
package com.selrovel.protocol.multiprocess;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selrovel.protocol.ResetListener;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.agent.Agent;
import com.selrovel.protocol.android.agent.BaseAgent;
import com.selrovel.protocol.android.event.EventHelper;
import com.selrovel.protocol.android.log.StatisticsWorker;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.ipc.CallStackConvert;
import com.selrovel.protocol.ipc.IPCShareProxy;
import com.selrovel.protocol.ipc.IProcessCallback;
import com.selrovel.protocol.ipc.MessageTools;
import com.selrovel.protocol.log.ILog;
import com.selrovel.protocol.multiprocess.service.ServiceConnector;
import com.selrovel.protocol.thread.IOExecutor;
import com.selrovel.protocol.util.StringUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class IpcAgent implements BaseAgent, ILog, IpcBridge {
    /**
     * Passed to every TimeoutTask, whose run reports its pending request as timed out. A request
     * completed earlier is no longer in pendingRequests, so the timeout then does nothing.
     */
    private static final int TIMEOUT = 3000;
    /**
     * Type codes stored in CachedMessage, which attachService uses to choose how to resend an
     * entry. The cache calls pass the same values as the literals 100, 101 and 102, so changing
     * one here means changing those too.
     */
    private static final int TYPE_BUNDLE_MESSAGE = 100;
    private static final int TYPE_DEVICE_TOKEN = 102;
    private static final int TYPE_TOKEN = 101;
    /**
     * Local agent that receives most calls before they are forwarded. init replaces a null
     * argument with IPCShareProxy.createLocalAgent().
     */
    private Agent agent;
    /**
     * Serializes remote calls and guards pendingMessages and pendingRequests. It must be
     * reentrant, because registerPendingRequest and completePendingRequest lock it again while
     * runLocked already holds it.
     */
    private ReentrantLock lock;
    private IOExecutor ioExecutor;
    private IpcClient ipc;
    private Context context;
    /**
     * Binder to the service process, or null while none is attached. Only attachService and
     * clearService change it, and both run under the lock. It is volatile so that getService reads
     * the latest value without locking.
     */
    private volatile ICoreService service;
    private ILog.LogTag logTag;
    /**
     * Asked to start the service process whenever a remote call fails or no service is attached.
     */
    private IProcessCallback callback;
    /**
     * Undelivered messages keyed by message id, flushed by attachService. This is a plain HashMap,
     * and every path that reads or writes it runs with the lock held.
     */
    private Map<String, CachedMessage> pendingMessages = new HashMap<>();
    /**
     * Open statistics records keyed by the id from registerPendingRequest. Each one is removed at
     * most once, either by completePendingRequest or by destroyWithRetry.
     */
    private Map<String, PendingRequest> pendingRequests = new HashMap<>();
    /**
     * Read once in init. When true, a failed token update is cached for later delivery; when
     * false, the reply is answered with TRY_LATER instead.
     */
    private boolean tokenOptEnabled = false;

    public IpcAgent(Context context) {
        this.context = context;
        this.lock = new ReentrantLock();
    }

    /**
     * Unless the fast path returns early, this opens a timed record and queries the service. A
     * RemoteException or a missing service answers false and requests a process restart, but a
     * service that simply reports false causes no restart. The record is completed with timeout
     * false on every path, even when the call failed.
     */
    private boolean isConnectedNow(String tag) {
        if (IPCShareProxy.isIpcCallFrequencyOpt()) {
            // 优化，如果获取到了service并且socket层的连接状态在在线中，直接返回true，不再进行ipc通信查询
            if (service != null && IPCShareProxy.isLwpConnected()) {
                TraceLogger.i(getLogTag(), "isConn res true");
                return true;
            }
        }
        String registerId  = registerPendingRequest(tag);
        boolean res = false;
        if (service != null) {
            try {
                res = service.isConnected();
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(),
                        "isConnected exp");
                requestProcessRestart();
            }
        } else {
            // no service
            requestProcessRestart();
        }
        completePendingRequest(false, registerId);
        return res;
    }

    /**
     * Follows the isConnectedNow pattern without a fast path. It returns false both when the
     * service reports busy and when it cannot be reached; only the second case also requests a
     * process restart.
     */
    private boolean isIdle0(String tag) {
        String registerId  = registerPendingRequest(tag);
        boolean res = false;
        if (service != null) {
            try {
                res = service.isIdle();
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(),
                        "isIdle exp");
                requestProcessRestart();
            }
        } else {
            // no service
            requestProcessRestart();
        }
        completePendingRequest(false, registerId);
        return res;
    }

    /**
     * Returns true only when the binder call returned. A missing service is reported to
     * ServiceConnector as unavailable, while a RemoteException is only logged. In both cases the
     * false result makes runActionWithRetry request a restart.
     */
    private boolean logout0(String tag) {
        boolean res = false;
        if (service != null) {
            try {
                service.logout();
                res = true;
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(),
                        "logout exp ");
            }
        } else {
            ServiceConnector.getInstance(context).onServiceUnavailable("logout");
            res = false;
        }
        return res;
    }

    /**
     * Same contract as logout0, applied to disconnect, including the ServiceConnector report when
     * no service is attached.
     */
    private boolean disconnect0(String tag) {
        boolean res = false;
        if (service != null) {
            try {
                service.disconnect();
                res = true;
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(), "disconnect exp ");
            }
        } else {
            ServiceConnector.getInstance(context).onServiceUnavailable("disconnect");
            res = false;
        }
        return res;
    }

    /**
     * Same contract as logout0, applied to destroy. destroyWithRetry also notifies reset listeners
     * when this returns false.
     */
    private boolean destroy0(String tag) {
        boolean res = false;
        if (service != null) {
            try {
                service.destroy();
                res = true;
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(), "destroy exp ");
            }
        } else {
            ServiceConnector.getInstance(context).onServiceUnavailable("destroy");
            res = false;
        }
        return res;
    }

    /**
     * Same contract as logout0, applied to refreshCacheHeader.
     */
    private boolean refreshCacheHeader0(String tag) {
        boolean res = false;
        if (service != null) {
            try {
                service.refreshCacheHeader();
                res = true;
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(),
                        "refreshCacheHeader exp ");
            }
        } else {
            ServiceConnector.getInstance(context).onServiceUnavailable("refreshCacheHeader");
            res = false;
        }
        return res;
    }

    /**
     * Same contract as logout0, applied to pause.
     */
    private boolean pause0(String tag) {
        boolean res = false;
        if (service != null) {
            try {
                service.pause();
                res = true;
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(), "disconnect exp ");
            }
        } else {
            ServiceConnector.getInstance(context).onServiceUnavailable("pause");
            res = false;
        }
        return res;
    }

    /**
     * Same contract as logout0, applied to resume.
     */
    private boolean resume0(String tag) {
        boolean res = false;
        if (service != null) {
            try {
                service.resume();
                res = true;
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(), "disconnect exp ");
            }
        } else {
            ServiceConnector.getInstance(context).onServiceUnavailable("resume");
            res = false;
        }
        return res;
    }

    /**
     * Sends a device token under the caller's message id. An empty id or token returns false
     * before the service is touched, and callers treat that like a failed send. Unlike logout0, a
     * missing service is not reported to ServiceConnector.
     */
    private boolean deviceTokenChanged0(String messageId, String deviceToken) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(deviceToken)) {
            return false;
        }
        if (service != null) {
            try {
                TraceLogger.i(getLogTag(),
                        "Send token msg %s",
                        new Object[] {messageId});
                service.deviceTokenChanged(messageId, deviceToken);
                return true;
            } catch (RemoteException e) {
                TraceLogger
                        .e(getLogTag(),
                           "device token changed exp");
            }
        }
        return false;
    }

    /**
     * Account-token counterpart of deviceTokenChanged0, with the same empty-input and no-service
     * rules. attachService also uses it to resend cached TYPE_TOKEN entries.
     */
    private boolean tokenChanged0(String messageId, String token) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(token)) {
            return false;
        }
        if (service != null) {
            try {
                TraceLogger.i(getLogTag(),
                              "Send token msg %s",
                              new Object[] {messageId});
                service.tokenChanged(messageId, token);
                return true;
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(),
                              "token changed exp");
            }
        }
        return false;
    }

    /**
     * Returns false when no service is attached or the call throws. refreshAladdinWithRetry turns
     * that false into a restart request. The empty-token check happens earlier, in refreshAladdin.
     */
    private boolean refreshAladdin0(String token) {
        if (service != null) {
            try {
                service.refreshAladdin(token);
                return true;
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(),
                              "refreshAladdin exp");
                return false;
            }
        }
        return false;
    }

    /**
     * Same rules as refreshAladdin0, passing the force flag through unchanged.
     */
    private boolean refreshAladdinCaches0(boolean force) {
        if (service != null) {
            try {
                service.refreshAladdinCaches(force);
                return true;
            } catch (RemoteException e) {
                TraceLogger
                        .e(getLogTag(), "refreshAladdinCaches exp");
                return false;
            }
        }
        return false;
    }

    /**
     * Drops a cached message so that attachService will not resend it. Returns true only when an
     * entry for key existed.
     */
    private boolean removePendingMessage(String key, String tag0) {
        if (pendingMessages.remove(key) != null) {
            return true;
        }
        return false;
    }

    /**
     * Detaches the service from both this agent and the IpcClient. Cached messages stay in
     * pendingMessages for the next attachService. Always returns true.
     */
    private boolean clearService(String tag) {
        service = null;
        if (ipc != null) {
            ipc.updateService(null);
        }
        return true;
    }

    // Attaches the service and flushes messages cached while it was unavailable
    private boolean attachService(ICoreService s, String tag) {
        service = s;
        if (ipc != null) {
            ipc.updateService(service);
        }
        // The flush runs only for a non-null service with something cached. Example: two cached
        // bundle messages and one token are pending, and one bundle send throws. The other bundle
        // and the token are removed, the failed bundle stays cached, and a restart is requested.
        if (service != null && !pendingMessages.isEmpty()) {
            // Sent ids are collected and removed after the loop, because removing from a HashMap
            // while iterating its entrySet would throw ConcurrentModificationException.
            List<String> sentMids = new ArrayList<>(pendingMessages.size());
            for (Map.Entry<String, IpcAgent.CachedMessage> entry : pendingMessages
                    .entrySet()) {
                if (entry == null || entry.getValue() == null) {
                    continue;
                } else {
                    final String key = entry.getKey();
                    final IpcAgent.CachedMessage v = entry.getValue();
                    final int type = v.getType();
                    if (type == TYPE_BUNDLE_MESSAGE) {
                        try {
                            sendBundles(key, v.getBundles());
                            sentMids.add(key);
                        } catch (RemoteException e) {
                            TraceLogger
                                    .e(getLogTag(),
                                            "Send msg from cache exp :"
                                                    + key);
                        }
                    } else if (type == TYPE_TOKEN) {
                        if (tokenChanged0(key, v.getText())) {
                            sentMids.add(key);
                        }
                    } else if (type == TYPE_DEVICE_TOKEN) {
                        if (deviceTokenChanged0(key, v.getText())) {
                            sentMids.add(key);
                        }
                    }
                }
            }
            if (!sentMids.isEmpty()) {
                for (String mid : sentMids) {
                    if (TextUtils.isEmpty(mid)) {
                        continue;
                    }
                    pendingMessages.remove(mid);
                }
                // Anything still cached after the flush means some sends failed, so a restart is
                // requested. A restart is also requested when nothing at all could be sent.
                if (!pendingMessages.isEmpty()) {
                    requestProcessRestart();
                }
            } else {
                requestProcessRestart();
            }
        }
        return true;
    }

    /**
     * Registered only with the IpcClient, as a reset listener; without an ipc the listener is
     * dropped. logoutWithRetry and destroyWithRetry notify these listeners when their remote call
     * fails.
     */
    @Override
    public void addLogoutListener(ResetListener l) {
        if (ipc != null) {
            ipc.addResetListener(l);
        }
    }

    /**
     * Added to both the local agent and the IpcClient; removeNetworkListener removes it from both.
     */
    @Override
    public void addNetworkListener(NetworkListener l) {
        agent.addNetworkListener(l);
        if (ipc != null) {
            ipc.addNetworkListener(l);
        }
    }

    /**
     * Requests marked SLAVER go straight to the local agent, and a null request is ignored. Other
     * requests are copied, flagged REMOTE, stamped with the background value and send time, turned
     * into bundles, and sent to the service under the lock. If that send fails, the bundles are
     * cached under the request id until the next attachService.
     */
    @Override
    public void ask(Request request) {
        if (request == null) {
            return;
        }
        if (request.hasAttr(Attributes.SLAVER)) {
            agent.ask(request);
        } else {
            Request r = Request.request(request);
            r.attr(Attributes.REMOTE).set(Boolean.valueOf(true));
            r.attr(Attributes.BACKGROUND).set(
                    StatisticsWorker.getBackgroundValue());
            final String id = r.getId();
            String streamOp = r.getHeader("stream");
            // A new stream uses the request id as its stream id. A cancel must name a stream id;
            // an empty one aborts before anything is sent. Otherwise ipc.takePendingReply is
            // called for that stream before the cancel itself is sent.
            if ("new".equals(streamOp)) {
                r.setHeader("stream-id", id);
            } else if ("cancel".equals(streamOp)) {
                String streamId = r.getHeader("stream-id");
                if (StringUtils.isEmpty(streamId)) {
                    TraceLogger.i(getLogTag(), "Send stream-cancel but id is empty");
                    return;
                }
                TraceLogger.i(getLogTag(), "Send stream-cancel");
                if (ipc != null) {
                    ipc.takePendingReply(streamId);
                }
            }
            if (ipc != null) {
                ipc.sendRequest(r);
            }
            // These attributes are set after ipc.sendRequest but before message2Bundles, so the
            // bundles sent to the service carry them.
            r.attr(Attributes.CLIENT_SEND_TIME).set(Long.valueOf(r.getStartTime()));
            r.attr(Attributes.REQUEST_TIMEOUT).set(Long.valueOf(r.getTimeout()));
            final List<Bundle> bundles = MessageTools.message2Bundles(r);
            // Nothing is sent or cached when the request converts to no bundles.
            if (!bundles.isEmpty()) {
                runLocked("ask", new IpcAction() {
                    @Override
                    public boolean invoke(String tag0) {
                        return sendBundlesWithRetry(id, bundles, tag0);
                    }
                });
            }
        }
    }

    /**
     * Destroys the local agent first. Then, under the lock, destroyWithRetry drops all cached
     * messages and open records before asking the service to destroy.
     */
    @Override
    public void destroy() {
        agent.destroy();
        runLocked("destroy", new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return destroyWithRetry(tag);
            }
        });
    }

    @Override
    public void detect(NetworkListener l) {
        agent.detect(l);
    }

    /**
     * Only the remote side is asked to measure RTT; the local agent is not called here.
     */
    @Override
    public void detectRTT(final long timeoutMillis, final NetworkListener.OnDetechRTTListener l) {
        runLocked("detectRTT", new IpcAction() {
            @Override
            public boolean invoke(String tag) {

                    return detectRttWithRetry(l, timeoutMillis, tag);

            }
        });
    }

    /**
     * An empty token is answered with BAD_REQUEST and goes nowhere. Otherwise the local agent gets
     * the token and the same reply, then the service does. With tokenOptEnabled, the reply is
     * registered under a fresh message id before sending, and a failed send is cached as
     * TYPE_DEVICE_TOKEN. Without it, each attempt uses its own id, and a failure answers the reply
     * with TRY_LATER.
     */
    @Override
    public void deviceTokenChanged(final String token, final Reply<Response> reply) {
        if (TextUtils.isEmpty(token)) {
            if (reply != null) {
                reply.on(new Response(Integer.valueOf(Constants.Status.BAD_REQUEST.code)));
            }
            return;
        }
        agent.deviceTokenChanged(token, reply);
        if (tokenOptEnabled) {
            String tmpMid = MessageID.newMid().toString();
            if (ipc != null) {
                ipc.sendMessage(tmpMid, reply);
            }
            final String mid = tmpMid;
            runLocked("deviceTokenChanged", new IpcAction() {
                @Override
                public boolean invoke(String tag0) {
                    return cacheDeviceTokenWithRetry(mid, token, tag0);
                }
            });
        } else {
            runLocked("deviceTokenChanged", new IpcAction() {
                @Override
                public boolean invoke(String tag0) {
                    return deviceTokenRetryWithReply(reply, token, tag0);
                }
            });
        }
    }

    /**
     * Local agent first, then the service. The result of disconnectCore is discarded, so a remote
     * failure only shows up as a restart request.
     */
    @Override
    public void disconnect() {
        agent.disconnect();
        runLocked("disconnect", new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return disconnectCore(tag);
            }
        });
    }

    /**
     * With local true, the local agent's list is returned. Otherwise the service's strings are
     * parsed under the lock, skipping empty entries. The result is null when the service is
     * missing, throws, or returns null or an empty list. A malformed string makes URI.create throw
     * IllegalArgumentException, which is not caught here.
     */
    @Override
    public List<URI> getConnectUris(final boolean local) {
        List<URI> res = null;
        if (local) {
            res = agent.getConnectUris(true);
        } else {
            TraceLogger.i(getLogTag(), "getConnectUris call ");
            lock.lock();
            try {
                String registerId = registerPendingRequest("getConnectUris");
                if (service != null) {
                    try {
                        List<String> resStr = service.getConnectUris();
                        if (resStr != null && !resStr.isEmpty()) {
                            res = new ArrayList<URI>(resStr.size());
                            for (String s : resStr) {
                                if (TextUtils.isEmpty(s)) {
                                    continue;
                                }
                                res.add(URI.create(s));
                            }
                        }
                    } catch (RemoteException e) {
                        TraceLogger.e(getLogTag(), "detect rtt exp");
                        requestProcessRestart();
                    }
                } else {
                    // no service
                    requestProcessRestart();
                }
                completePendingRequest(false, registerId);
            } finally {
                lock.unlock();
            }
        }
        return res;
    }

    /**
     * Created lazily without the lock; concurrent first calls would each build an equal tag.
     */
    @Override
    public ILog.LogTag getLogTag() {
        if (logTag == null) {
            logTag = new ILog.LogTag("[IPC-C]");
        }
        return logTag;
    }

    /**
     * Same timed-record pattern as getConnectUris. Returns null when no service is attached or the
     * call throws, and in both cases requests a process restart.
     */
    @Override
    public String getSessionId() {
        String sessionId = null;
        TraceLogger.i(getLogTag(), "getSessionId call ");
        lock.lock();
        try {
            String registerId = registerPendingRequest("getSessionId");
            if (service != null) {
                try {
                    sessionId = service.getSessionId();
                } catch (RemoteException e) {
                    TraceLogger.e(getLogTag(), "getSessionId exp");
                    requestProcessRestart();
                }
            } else {
                // no service
                requestProcessRestart();
            }
            completePendingRequest(false, registerId);
        } finally {
            lock.unlock();
        }
        return sessionId;
    }

    @Override
    public boolean isConnected() {
        // The whole check, including the fast path in isConnectedNow, runs with the lock held.
        return runLocked("isConnected", new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return isConnectedNow(tag);
            }
        });
    }

    @Override
    public boolean isIdle() {
        // Idle only when both sides are idle. The remote query runs even when the local agent is
        // already busy, so it can still trigger a restart.
        boolean res0 = agent.isIdle();
        boolean res1 = runLocked("isIdle", new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return isIdle0(tag);
            }
        });
        return res0 && res1;
    }

    @Override
    public void logout() {
        // Local logout first; the remote logout result is not returned to the caller.
        agent.logout();
        runLocked("logout", new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return logoutWithRetry(tag);
            }
        });
    }

    /**
     * Acknowledges a response back to the service, and a null response is dropped. The response is
     * stamped with an elapsedRealtime send time and converted to a bundle before the lock is
     * taken. An event for the request url, or an empty url when rc is null, is then posted whether
     * or not the ack succeeded.
     */
    @Override
    public void onResponse(final Request rc, final Response rp) {
        if (rp == null) {
            TraceLogger.w(getLogTag(), "onResponse return");
            return;
        }
        rp.attr(Attributes.CLIENT_SEND_TIME).set(SystemClock.elapsedRealtime());
        final Bundle bundle = MessageTools.message2Bundle(rp);
        runLocked("onResponse", new IpcAction() {
            @Override
            public boolean invoke(String tag0) {
                return ackResponse(rp, bundle, tag0);
            }
        });

        if (ioExecutor != null) {
            ioExecutor.post(new IOExecutor.Task("event-cb") {
                @Override
                public void run() {
                    EventHelper.onRPEvent(101, (rc != null) ? rc.url() : "", false);
                }
            });
        }
    }

    @Override
    public void pause() {
        // Pausing disconnects the local agent, then asks the service to pause.
        agent.disconnect();
        runLocked("pause", new IpcAction() {
            @Override
            public boolean invoke(String tag0) {
                return pauseWithRetry(tag0);
            }
        });
    }

    @Override
    public void refreshAladdin(final String token) {
        // An empty token is ignored on both sides.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        agent.refreshAladdin(token);
        runLocked("refreshAladdin", new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return refreshAladdinWithRetry(token, tag);
            }
        });
    }

    @Override
    public void refreshAladdinCaches() {
        // Delegates with force false.
        refreshAladdinCaches(false);
    }

    @Override
    public void refreshCacheHeader() {
        // Only the service is refreshed; the local agent is not called.
        runLocked("refreshCacheHeader", new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return refreshCacheHeaderWithRetry(tag);
            }
        });
    }

    @Override
    public void removeNetworkListener(NetworkListener l) {
        agent.removeNetworkListener(l);
        if (ipc != null) {
            ipc.removeNetworkListener(l);
        }
    }

    @Override
    public void resume() {
        // Only the service is resumed; the local agent, disconnected by pause, is not touched
        // here.
        runLocked("resume", new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return resumeWithRetry(tag);
            }
        });
    }

    @Override
    public void tokenChanged(String token, final Reply<Response> reply) {
        // Same flow as deviceTokenChanged, for the account token. With tokenOptEnabled a failed
        // send is cached as TYPE_TOKEN; otherwise the reply gets TRY_LATER.
        if (TextUtils.isEmpty(token)) {
            if (reply != null) {
                reply.on(new Response(Integer.valueOf(Constants.Status.BAD_REQUEST.code)));
            }
            return;
        }
        agent.tokenChanged(token, reply);
        if (tokenOptEnabled) {
            String tmpMid = MessageID.newMid().toString();
            if (ipc != null) {
                ipc.sendMessage(tmpMid, reply);
            }
            final String mid = tmpMid;
            runLocked("tokenChanged", new IpcAction() {
                @Override
                public boolean invoke(String tag0) {
                    return tokenChangedWithRetry(mid, token, tag0);
                }
            });
        } else {
            final String finalToken = token;
            runLocked("tokenChanged", new IpcAction() {
                @Override
                public boolean invoke(String tag0) {
                    return tokenRetryWithReply(reply, finalToken, tag0);
                }
            });
        }
    }

    /**
     * Runs on the io executor after bindService. Attaching under the lock keeps the flush from
     * interleaving with sends and caching done by other callers.
     */
    private void bindCoreService(final ICoreService r) {
        if (r != null) {
            runLocked("setAdapter", new IpcAction() {
                @Override
                public boolean invoke(String tag) {
                    return attachService(r, tag);
                }
            });
        }
    }

    private boolean refreshAladdinWithRetry(final String token, String tag) {
        return runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag0) {
                return refreshAladdin0(token);
            }
        });
    }

    /**
     * Wraps one remote action in a timed statistics record: register, invoke once, request a
     * process restart on false, then complete with timeout false. A null action counts as a
     * failure. Example: logout with no service makes logout0 report unavailability and return
     * false. A restart is then requested, and the record is committed with OK status and the
     * elapsed time.
     */
    private boolean runActionWithRetry(String tag, IpcAction action) {
        boolean res;
        String registerId = registerPendingRequest(tag);
        if (action != null) {
            res = action.invoke(tag);
        } else {
            res = false;
        }
        if (!res) {
            requestProcessRestart();
        }
        completePendingRequest(false, registerId);
        return res;
    }

    private boolean destroyWithRetry(String tag) {
        // Both maps are cleared before the remote destroy, so cached messages are never resent and
        // earlier records are never committed; their timeout tasks later find nothing. The
        // destroy's own record is registered after the clear, so it survives.
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
        if (pendingRequests != null) {
            pendingRequests.clear();
        }
        boolean res = runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return destroy0(tag);
            }
        });
        if(!res){
            //如果远程失败了， 需要清空
            if(ipc!=null){
                ipc.notifyResetListeners();
            }
        }
        return res;
    }

    /**
     * Passes false to callback.startProcess unchanged; with no callback nothing happens.
     */
    private void requestProcessRestart() {
        if (callback != null) {
            callback.startProcess(false);
        }
    }

    /**
     * On failure the bundles are cached under mid with type 100 (TYPE_BUNDLE_MESSAGE), replacing
     * any entry with the same id.
     */
    private boolean sendBundlesWithRetry(String mid, List<Bundle> bundles, String tag) {
        boolean res = runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag0) {
                return sendBundlesIfConnected(mid, bundles, tag0);
            }
        });
        if (!res) {
            cacheBundleMessage(mid, 100, bundles);
        }
        return res;
    }

    /**
     * Acknowledgements are never cached; a failed ack only leads to a restart request.
     */
    private boolean ackResponse(final Response ackResponse, final Bundle bundle, String tag) {
        return runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag0) {
                return ackResponseNow(ackResponse, bundle, tag0);
            }
        });
    }

    /**
     * Used when tokenOptEnabled is off. A failed attempt answers the reply with TRY_LATER instead
     * of caching the token.
     */
    private boolean tokenRetryWithReply(final Reply reply, final String token, String tag) {
        boolean res = runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return sendTokenWithReply(reply, token, tag);
            }
        });
        if (!res && reply != null) {
            reply.on(new Response(Integer.valueOf(Constants.Status.TRY_LATER.code)));
        }
        return res;
    }

    /**
     * Used when tokenOptEnabled is on. A failure caches the token as type 101 (TYPE_TOKEN) under
     * the id whose reply ipc already holds, so attachService can deliver it later.
     */
    private boolean tokenChangedWithRetry(String mid, String token, String tag) {
        boolean res = runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return tokenChangedNow(mid, token, tag);
            }
        });
        if (!res) {
            cacheStringMessage(mid, 101, token);
        }
        return res;
    }

    /**
     * Adapts tokenChanged0 to the shape runActionWithRetry invokes.
     */
    private boolean tokenChangedNow(String messageId, String token, String tag) {
        return tokenChanged0(messageId, token);
    }

    /**
     * Calls deviceTokenChanged0 once. Restart requests and caching are handled by
     * cacheDeviceTokenWithRetry around it.
     */
    private boolean deviceTokenChangedWithRetry(String mid, String token, String tag) {
        return deviceTokenChanged0(mid, token);
    }

    private boolean logoutWithRetry(String tag) {
        // The result only reaches runLocked; logout ignores it.
        boolean res = runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return logout0(tag);
            }
        });
        if (!res) {
            if (ipc != null) {
                //如果远程做退出失败了， 需要清空
                ipc.notifyResetListeners();
            }
        }
        return res;
    }

    //注意,此方法如果返回false， 远程可能没有同步退出成功
    private boolean disconnectCore(String tag) {
        return runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return disconnect0(tag);
            }
        });
    }

    /**
     * Returns false without a service or on RemoteException. If a later bundle throws, the earlier
     * bundles have already been sent, yet the whole list is cached and resent.
     */
    private boolean sendBundlesIfConnected(String mid, List<Bundle> bundles, String tag) {
        if (service != null) {
            try {
                sendBundles(mid, bundles);
                return true;
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(), "Send msg exp :" + mid);
            }
        }
        return false;
    }

    /**
     * Each call allocates its own message id and registers the reply with the IpcClient under it
     * before the binder call. If the call throws, ipc.takePendingReply is called with the same id
     * and false is returned, leaving the TRY_LATER answer to deviceTokenRetryWithReply.
     */
    private boolean sendDeviceTokenWithReply(Reply reply, String deviceToken, String tag) {
        if (service != null) {
            MessageID mID = MessageID.newMid();
            try {
                String mid = mID.toString();
                TraceLogger.i(getLogTag(), "Send token msg %s", mid);
                if (ipc != null) {
                    ipc.sendMessage(mid, reply);
                }
                service.deviceTokenChanged(mid, deviceToken);
                return true;
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(), "device token changed exp");
                if (ipc != null) {
                    ipc.takePendingReply(mID.toString());
                }
            }
        }
        return false;
    }

    /**
     * Account-token twin of sendDeviceTokenWithReply, with the same registration and rollback
     * order.
     */
    private boolean sendTokenWithReply(Reply reply, String token, String tag) {
        if (service != null) {
            MessageID mID = MessageID.newMid();
            try {
                String mid = mID.toString();
                TraceLogger.i(getLogTag(), "Send token msg %s", mid);
                if (ipc != null) {
                    ipc.sendMessage(mid, reply);
                }
                service.tokenChanged(mid, token);
                return true;
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(), "token changed exp");
                if (ipc != null) {
                    ipc.takePendingReply(mID.toString());
                }
            }
        }
        return false;
    }

    private boolean refreshAladdinCachesWithRetry(final boolean force, String tag) {
        return runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag0) {
                return refreshAladdinCaches0(force);
            }
        });
    }

    /**
     * The returned flag only reports whether the request reached the service.
     */
    private boolean detectRttWithRetry(final NetworkListener.OnDetechRTTListener listener,
                                       final long timeout,
                                       String tag) {
        return runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag0) {
                return detectRttNow(listener, timeout, tag0);
            }
        });
    }

    private boolean refreshCacheHeaderWithRetry(String tag) {
        return runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag0) {
                return refreshCacheHeader0(tag0);
            }
        });
    }

    private boolean resumeWithRetry(String tag) {
        return runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag0) {
                return resume0(tag0);
            }
        });
    }

    private boolean pauseWithRetry(String tag) {
        return runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag0) {
                return pause0(tag0);
            }
        });
    }

    /**
     * The listener is set on the IpcClient before the remote call and stays set even when the call
     * throws.
     */
    private boolean detectRttNow(NetworkListener.OnDetechRTTListener listener, long timeout, String tag) {
        if (service != null) {
            try {
                if (ipc != null) {
                    ipc.setRttListener(listener);
                }
                service.detectRTT(timeout);
                return true;
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(), "detect rtt exp");
            }
        }
        return false;
    }

    /**
     * Entry point for the public operations. It logs the tag, then runs the action with the lock
     * held, so calls routed here never overlap and the caches change only between them. A null
     * action returns false without locking.
     */
    private boolean runLocked(String tag, IpcAction action) {
        if (action == null) {
            return false;
        }
        TraceLogger.i(getLogTag(), " %s call ", tag);
        lock.lock();
        try {
            return action.invoke(tag);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Used when tokenOptEnabled is off. A failed attempt answers the reply with TRY_LATER and
     * caches nothing.
     */
    private boolean deviceTokenRetryWithReply(final Reply reply, final String deviceToken, String tag) {
        boolean res = runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return sendDeviceTokenWithReply(reply, deviceToken, tag);
            }
        });
        if (!res && reply != null) {
            reply.on(new Response(Integer.valueOf(Constants.Status.TRY_LATER.code)));
        }
        return res;
    }

    /**
     * When the send fails, the token is cached as type 102 (TYPE_DEVICE_TOKEN), replacing any
     * existing entry for mid.
     */
    private boolean cacheDeviceTokenWithRetry(String mid, String token, String tag) {
        boolean res = runActionWithRetry(tag, new IpcAction() {
            @Override
            public boolean invoke(String tag0) {
                return deviceTokenChangedWithRetry(mid, token, tag0);
            }
        });
        if (!res) {
            cacheStringMessage(mid, 102, token);
        }
        return res;
    }

    /**
     * Sends the acknowledgement bundle under the response's own id. Returns false without a
     * service or on RemoteException.
     */
    private boolean ackResponseNow(Response ackResponse, Bundle bundle, String tag) {
        if (service != null) {
            String mid = ackResponse.getId();
            try {
                TraceLogger.i(getLogTag(), " ack msg %s ", mid);
                service.send(mid, bundle);
                return true;
            } catch (RemoteException e) {
                TraceLogger.e(getLogTag(), "ack onResponse exp " + mid);
            }
        }
        return false;
    }

    /**
     * Sends every non-null bundle under the same mid; an empty mid or list returns normally, which
     * callers count as sent. After a call-stack bundle that passes shouldCatchCallStack, the
     * current call stack is sent as an extra bundle. A Throwable from that extra step is only
     * logged, so it never stops the remaining bundles, while a RemoteException from the main send
     * propagates.
     */
    private void sendBundles(String mid, List<Bundle> bundles) throws RemoteException {
        if (TextUtils.isEmpty(mid) || bundles == null || bundles.isEmpty()) {
            return;
        }
        TraceLogger.i(getLogTag(), " send msg %s ", mid);
        for (final Bundle b : bundles) {
            if (b == null) {
                continue;
            }
            if (service != null) {
                service.send(mid, b);
            }
            if (MessageTools.isMessageCallStack(b)
                    && CallStackConvert.shouldCatchCallStack(b)) {
                String url = CallStackConvert.getUrlFromBundle(b);
                if (!TextUtils.isEmpty(url)) {
                    try {
                        String callstack = IPCShareProxy.doCatchCallStack();
                        if (service != null) {
                            service.send(mid,
                                    CallStackConvert
                                            .callStack2Bundle(url,
                                                    callstack));
                        }
                    } catch (Throwable e) {
                        TraceLogger.w(getLogTag(), "Send call stack exp");
                    }
                }
            }
        }
    }

    /**
     * Removing the entry under the lock decides who commits: the normal completion or the
     * TimeoutTask, whichever runs first. Example: a call that returns after 120 ms commits OK with
     * 120. If the timeout task ran first, it committed REQUEST_TIMEOUT and this call does nothing.
     * Empty ids are ignored.
     */
    private void completePendingRequest(boolean timeout, String requestId) {
        if (TextUtils.isEmpty(requestId)){
            return;
        }
        PendingRequest pr = null;
        lock.lock();
        try {
            pr = pendingRequests.remove(requestId);
        } finally {
            lock.unlock();
        }
        if (pr != null) {
            if(ioExecutor != null){
                ioExecutor.remove(pr.timeoutTask);
            }
            int status = timeout ? Constants.Status.REQUEST_TIMEOUT.code : Constants.Status.OK.code;
            StatisticsWorker.commitIpc(pr.label, status,
                  SystemClock.elapsedRealtime() - pr.startTime, pr.background,  1, false);
        }
    }

    /**
     * Creates a fresh id, records the label, background value and start time, and posts a
     * TimeoutTask for it. An empty name returns null, which completePendingRequest ignores.
     * Without an executor, that is before init, no timeout task is posted, and the record stays
     * until it is completed.
     */
    private String registerPendingRequest(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        lock.lock();
        try {
            String s = MessageID.newMid().getId();
            IpcAgent.TimeoutTask t = new IpcAgent.TimeoutTask(s);
            String bg = StatisticsWorker.getBackgroundValue();
            pendingRequests.put(s, new IpcAgent.PendingRequest(name, bg, t));
            if(ioExecutor!=null){
                ioExecutor.post(t);
            }
            return s;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Caches the text under mid, replacing any entry with the same id. An empty id is not cached,
     * so that message is dropped.
     */
    private void cacheStringMessage(String mid, int type, String msg) {
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        CachedMessage s = new CachedMessage(type, msg);
        pendingMessages.put(mid, s);
    }

    /**
     * Same replacement and empty-id rules as cacheStringMessage, for bundle lists.
     */
    private void cacheBundleMessage(String mid, int type, List<Bundle> bundles) {
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        CachedMessage s = new CachedMessage(type, bundles);
        pendingMessages.put(mid, s);
    }

    @Override
    public void refreshAladdinCaches(final boolean force) {
        // Local agent first, then the service with the same force flag.
        agent.refreshAladdinCaches(force);
        runLocked("refreshAladdinCaches", new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return refreshAladdinCachesWithRetry(force, tag);
            }
        });
    }

    /**
     * Creates the io executor used by bindService, registerPendingRequest and onResponse, and
     * wires the IpcClient with this agent as its bridge. tokenOptEnabled is sampled here and never
     * refreshed.
     */
    public void init(IpcClient cli, IProcessCallback cb, Agent da) {
        ioExecutor = IOExecutor.createHandlerExecutor("ipc-io");
        agent = da;
        if(agent == null){
            agent = IPCShareProxy.createLocalAgent();
        }
        callback = cb;
        ipc = cli;
        if (ipc != null) {
            ipc.init(context, ioExecutor, this);
        }
        tokenOptEnabled = IPCShareProxy.isTokenRequestOpt();
        TraceLogger.i(getLogTag(), " init done");
    }

    public ICoreService getService() {
        return service;
    }

    /**
     * A non-null service is attached asynchronously on the io executor, so calls made right after
     * this may still see the old value. A null service detaches synchronously under the lock. The
     * non-null path posts to ioExecutor, so init must have run first.
     */
    public void bindService(final ICoreService service) {
        if (service != null) {
            ioExecutor.post(new IOExecutor.Task("adapter-deal") {
                @Override
                public void run() {
                    bindCoreService(service);
                }
            });
        } else {
            runLocked("setAdapter", new IpcAction() {
                @Override
                public boolean invoke(String tag) {
                    return clearService(tag);
                }
            });
        }
    }

    /**
     * Public hook that drops a cached message by id so it is not resent. Returns true when one was
     * removed.
     */
    public boolean removeSendingMessage(final String mid) {
        return runLocked("removeSendingMsg", new IpcAction() {
            @Override
            public boolean invoke(String tag) {
                return removePendingMessage(mid, tag);
            }
        });
    }

    /**
     * Holds one undelivered item. The text constructor leaves bundles null and the bundle
     * constructor leaves text null, so type decides which getter has a value.
     */
    static class CachedMessage {
        private int type;
        private String text;
        private List<Bundle> bundles;

        public CachedMessage(int type, List<Bundle> bundles) {
            this.type = type;
            this.bundles = bundles;
        }

        public List<Bundle> getBundles() {
            return bundles;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public CachedMessage(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    /**
     * One step run by runLocked or runActionWithRetry. It receives the caller's tag and returns
     * whether it succeeded.
     */
    interface IpcAction {
        boolean invoke(String tag);
    }

    /**
     * Non-static so it can complete the request on the enclosing agent. It always reports a
     * timeout and does nothing if the request was already completed.
     */
    class TimeoutTask extends IOExecutor.Task {
        private String requestId;

        TimeoutTask(String id) {
            super("ipc-to-" + id, TIMEOUT);
            requestId = id;
        }

        @Override
        public void run() {
            completePendingRequest(true, requestId);
        }
    }

    /**
     * Statistics record for one remote call. startTime comes from elapsedRealtime, so the measured
     * duration is not affected by wall-clock changes.
     */
    class PendingRequest {
        public IOExecutor.Task timeoutTask;
        public String label;
        public long startTime;
        public String background;

        public PendingRequest(String tag, String bg, IOExecutor.Task task) {
            background = bg;
            label = tag;
            timeoutTask = task;
            startTime = SystemClock.elapsedRealtime();
        }
    }
}
