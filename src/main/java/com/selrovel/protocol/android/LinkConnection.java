/*
 * One LWP link over a transport connection: it connects to the Extension's server, signs in with
 * an account token or the device id (its auth state: 0 none, 1 signing in, 2 by token, 3 by
 * device), writes what its Handler hands it whenever the transport can write, and reads messages
 * back with the MessageCodec. A response goes to the request it answers (by message id; a PARTIAL
 * one keeps the request waiting); a request the server pushes goes to the handler subscribed in
 * LWP and its answer back over the link. A request that waits longer than its timeout gets a local
 * REQUEST_TIMEOUT response; when the link fails or closes, the waiting ones get NETWORK_BROKEN.
 */
package com.selrovel.protocol.android;

import android.os.SystemClock;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.connection.MessageCodec;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message2;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.log.ILog;
import com.selrovel.protocol.thread.IOExecutor;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LinkConnection implements Connection.Listener, ILog {

    public static final int AUTH_NONE = 0;
    public static final int AUTH_PENDING = 1;
    public static final int AUTH_TOKEN = 2;
    public static final int AUTH_DEVICE = 3;

    private static final AtomicInteger sIndex = new AtomicInteger();

    /**
     * Told each response of the link.
     */
    public interface ResponseListener {
        void onResponse(LinkConnection connection, Response response);
    }

    /**
     * The owner of a link: it hands the link the next message to write, takes the responses and
     * local timeouts of its requests, and hears when the link's state changes.
     */
    public interface Handler {
        Message2 pollMessage(LinkConnection connection, long currentTime);

        void onResponse(LinkConnection connection, Request request, Response response);

        void onLocalTimeout(Request request, Response response);

        void onStateChanged(LinkConnection connection);
    }

    /** A request written and not yet answered; reply is set for the link's own sign-in requests. */
    private static final class InFlight {
        final Request request;
        final Reply<Response> reply;
        IOExecutor.Task timeoutTask;

        InFlight(Request request, Reply<Response> reply) {
            this.request = request;
            this.reply = reply;
        }
    }

    protected final Extension extension;
    protected final TransportFactory transportFactory;
    protected final IOExecutor ioExecutor;
    protected Handler handler;
    protected ILog.LogTag logTag;

    private final String name = "link-" + sIndex.incrementAndGet();
    private final MessageCodec codec = new MessageCodec(MessageCodec.CodecConfig.zipMinSize,
            MessageCodec.CodecConfig.bufferSize, MessageCodec.CodecConfig.growStep);
    private final Map<String, InFlight> inFlight = new ConcurrentHashMap<String, InFlight>();
    private volatile Connection transport;
    private volatile Connection.Status status = Connection.Status.INIT;
    private volatile int authState = AUTH_NONE;

    public LinkConnection(Extension extension, TransportFactory transportFactory, IOExecutor ioExecutor,
                          Handler handler) {
        this.extension = extension;
        this.transportFactory = transportFactory;
        this.ioExecutor = ioExecutor;
        this.handler = handler;
    }

    @Override
    public ILog.LogTag getLogTag() {
        if (logTag == null) {
            logTag = new ILog.LogTag("[" + name + "]");
        }
        return logTag;
    }

    public String getName() {
        return name;
    }

    public Connection.Status getStatus() {
        return status;
    }

    public int getAuthState() {
        return authState;
    }

    public String getConnectionId() {
        Connection t = transport;
        String id = t != null ? t.getConnectionId() : null;
        return id != null ? id : name;
    }

    public URI getUri() {
        Connection t = transport;
        return t != null ? t.getUri() : null;
    }

    /** True while no request of the link waits for its response. */
    public boolean hasNoInFlight() {
        return inFlight.isEmpty();
    }

    /**
     * Builds the transport and connects it to the Extension's server; a link that is connecting or
     * connected stays as it is.
     */
    public synchronized void connect() {
        if (status == Connection.Status.CONNECTING || status == Connection.Status.CONNECTED) {
            return;
        }
        URI uri = extension != null ? extension.getUri() : null;
        if (uri == null || transportFactory == null) {
            TraceLogger.w(getLogTag(), "no server to connect");
            status = Connection.Status.CONNECTFAILED;
            notifyState();
            return;
        }
        Connection t = transportFactory.createConnection(ioExecutor);
        if (t == null) {
            status = Connection.Status.CONNECTFAILED;
            notifyState();
            return;
        }
        transport = t;
        status = Connection.Status.CONNECTING;
        t.addListener(this);
        t.connect(uri);
    }

    /** Asks the transport to call onWritable, where the handler's messages are written. */
    public void scheduleWrite() {
        Connection t = transport;
        if (t != null && status == Connection.Status.CONNECTED) {
            t.scheduleWrite();
        }
    }

    public void close(Throwable cause) {
        Connection t = transport;
        if (t != null) {
            t.close(cause);
        }
    }

    /** Signs the link in with the account token; reply gets the server's answer. */
    public void auth(String token, Reply<Response> reply) {
        signIn(extension != null ? extension.authRequest(token) : null, AUTH_TOKEN, reply);
    }

    /** Signs the link in with the device id; reply gets the server's answer. */
    public void deviceAuth(String deviceId, Reply<Response> reply) {
        signIn(extension != null ? extension.deviceAuthRequest(deviceId) : null, AUTH_DEVICE, reply);
    }

    private void signIn(Request request, final int state, final Reply<Response> reply) {
        if (request == null || status != Connection.Status.CONNECTED) {
            if (reply != null) {
                reply.on(new Response(Constants.Status.NETWORK_BROKEN.code));
            }
            return;
        }
        authState = AUTH_PENDING;
        write(request, new Reply<Response>() {
            @Override
            public void on(Response response) {
                authState = response.status() == Constants.Status.OK ? state : AUTH_NONE;
                TraceLogger.i(getLogTag(), "auth %d -> %d", response.code(), authState);
                notifyState();
                scheduleWrite();
                if (reply != null) {
                    reply.on(response);
                }
            }
        });
    }

    /**
     * Writes one message now; a request is remembered until its response or its timeout. False
     * when the link is not connected or the transport refused the bytes.
     */
    protected boolean write(Message2 message, Reply<Response> ownReply) {
        Connection t = transport;
        if (message == null || t == null || status != Connection.Status.CONNECTED) {
            return false;
        }
        if (message instanceof Request) {
            final Request request = (Request) message;
            if (request.getId() == null) {
                request.setMessageID(MessageID.newMid());
            }
            if (request.getStartTime() <= 0) {
                request.setStartTime(SystemClock.elapsedRealtime());
            }
            final String key = MessageID.getId(request.getId());
            InFlight f = new InFlight(request, ownReply);
            f.timeoutTask = new IOExecutor.Task("link-to-" + key, request.getTimeout()) {
                @Override
                public void run() {
                    timeout(key);
                }
            };
            inFlight.put(key, f);
            if (ioExecutor != null) {
                ioExecutor.post(f.timeoutTask);
            }
        }
        try {
            t.write(codec.encode(message));
            return true;
        } catch (IOException e) {
            TraceLogger.e(getLogTag(), "encode failed", e);
            return false;
        }
    }

    private void timeout(String key) {
        InFlight f = inFlight.remove(key);
        if (f == null) {
            return;
        }
        Response response = Response.response(f.request, Constants.Status.REQUEST_TIMEOUT).build();
        response.attr(Attributes.FROM_LOCAL).set(true);
        if (f.reply != null) {
            f.reply.on(response);
        } else if (handler != null) {
            handler.onLocalTimeout(f.request, response);
        }
    }

    private void deliver(Response response) {
        String key = MessageID.getId(response.getId());
        if (key == null) {
            return;
        }
        InFlight f = response.status() == Constants.Status.PARTIAL ? inFlight.get(key) : inFlight.remove(key);
        if (f == null) {
            TraceLogger.i(getLogTag(), "late response %s", key);
            return;
        }
        if (ioExecutor != null && f.timeoutTask != null) {
            ioExecutor.remove(f.timeoutTask);
            if (response.status() == Constants.Status.PARTIAL) {
                ioExecutor.post(f.timeoutTask);
            }
        }
        response.attr(Attributes.REMOTE).set(true);
        if (f.reply != null) {
            f.reply.on(response);
        } else if (handler != null) {
            handler.onResponse(this, f.request, response);
        }
    }

    private void failInFlight() {
        List<InFlight> waiting = new ArrayList<InFlight>(inFlight.values());
        inFlight.clear();
        for (InFlight f : waiting) {
            if (ioExecutor != null && f.timeoutTask != null) {
                ioExecutor.remove(f.timeoutTask);
            }
            Response response = Response.response(f.request, Constants.Status.NETWORK_BROKEN).build();
            response.attr(Attributes.FROM_LOCAL).set(true);
            if (f.reply != null) {
                f.reply.on(response);
            } else if (handler != null) {
                handler.onResponse(this, f.request, response);
            }
        }
    }

    private void notifyState() {
        if (handler != null) {
            handler.onStateChanged(this);
        }
    }

    @Override
    public void onStartConnect(Connection connection) {
        status = Connection.Status.CONNECTING;
    }

    @Override
    public void onConnected(Connection connection) {
        status = Connection.Status.CONNECTED;
        notifyState();
        connection.scheduleWrite();
    }

    @Override
    public void onConnectFailed(Connection connection, Throwable cause) {
        TraceLogger.i(getLogTag(), "connect failed: %s", cause != null ? cause.getMessage() : "");
        status = Connection.Status.CONNECTFAILED;
        authState = AUTH_NONE;
        failInFlight();
        notifyState();
    }

    @Override
    public void onDisconnected(Connection connection, Throwable cause) {
        TraceLogger.i(getLogTag(), "disconnected: %s", cause != null ? cause.getMessage() : "");
        status = Connection.Status.CLOSED;
        authState = AUTH_NONE;
        failInFlight();
        notifyState();
    }

    @Override
    public void onRead(Connection connection, ByteBuffer buffer) {
        for (Message2 message : codec.decode(buffer)) {
            if (message instanceof Response) {
                deliver((Response) message);
            } else if (message instanceof Request) {
                final Request pushed = (Request) message;
                pushed.attr(Attributes.CLIENT_RECV_TIME).set(SystemClock.elapsedRealtime());
                LWP.push(pushed, response -> {
                    if (response != null) {
                        response.setHeader("mid", pushed.getId());
                        write(response, null);
                    }
                });
            }
        }
    }

    @Override
    public void onWritable(Connection connection) {
        if (handler == null) {
            return;
        }
        Message2 message;
        while ((message = handler.pollMessage(this, System.currentTimeMillis())) != null) {
            if (!write(message, null)) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        return "[" + getConnectionId() + " " + status.desc + " auth=" + authState + "]";
    }
}
