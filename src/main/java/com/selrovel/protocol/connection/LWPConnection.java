/*
 * Sends one request at a time over a slaver connection borrowed from a SlaverPool, and parks
 * itself in the pool's pending set when no connection of its type is free. connect, send, cancel
 * and release all lock this object; in async mode, calls made on the main thread are posted to a
 * private executor instead of running inline. sendLocal wraps the caller's reply in a
 * ReplyWrapper, stores the request and dispatches it. When the pool frees a matching connection it
 * calls connect and then resendPending on the waiting handle. If autoRelease is set, the wrapper
 * returns the connection through release once a final response arrives.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.LWPSwitch;
import com.selrovel.protocol.android.CloseReason;
import com.selrovel.protocol.android.PoolConnection;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.log.LwpStat;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.thread.IOExecutor;
import com.selrovel.protocol.thread.ThreadExecutor;
import com.selrovel.protocol.util.ThreadUtils;

import java.net.URI;

/**
 * A connection handle that acquires a pooled slaver connection and sends requests over it.
 * Requests without an available connection wait in the pool's pending queue.
 */
public class LWPConnection {
    /**
     * Values returned by cancelForResult; only large upload and download requests are cancelled by
     * closing their connection.
     */
    public interface CancelResult {
        // request already handed to a connection that is kept open
        int WAITING = 2;
        // removed from the pending queue
        int SUCCESS = 1;
        // connection closed to cancel
        int DISCONNECT = 3;
        // not connected
        int INVALID = -1;
    }

    public enum ConnectionType {
        DEFAULT(0, 2),
        UP_SMALL(1, 4),
        UP_LARGE(2,3),
        DOWN_SMALL(3,4),
        DOWN_LARGE(4,3);

        // type id and maximum number of pooled connections of this type
        ConnectionType(int t, int m) {
            type = t;
            max = m;
        }

        int type;

        int max;
    }

    /**
     * Used when the constructor receives a null type.
     */
    private ConnectionType type = ConnectionType.DEFAULT;
    private boolean autoRelease = false;
    private PoolConnection connection;
    /**
     * Set once a connect attempt has run, even when no connection was acquired, so a handle
     * waiting in the pending set still counts as connected for cancel and resendPending.
     */
    private volatile boolean connected = false;
    /**
     * The last request passed to sendLocal, kept so it can be resent from the pending set or
     * answered locally on failure; cleared by release.
     */
    private Request request;
    private SlaverPool pool;
    private boolean asyncEnabled;
    private IOExecutor executor;
    /**
     * Counts re-posts of a send task while not connected; as a field it is shared by every send
     * task queued on this handle.
     */
    private int retryCount = 0;

    class ReplyWrapper implements Reply<Response> {
        private Reply<Response> reply;
        private boolean autoRelease;
        private PoolConnection connection;
        private Request request;

        public ReplyWrapper(Reply<Response> reply, boolean autoRelease) {
            this.reply = reply;
            this.autoRelease = autoRelease;
        }

        public ReplyWrapper(Request req, Reply<Response> reply, boolean autoRelease) {
            this(reply, autoRelease);
            this.request = req;
        }

        public void setConnection(PoolConnection connection) {
            this.connection = connection;
        }

        @Override
        public void on(Response response) {
            Constants.Status status = response.status();

            // PARTIAL responses keep the connection because more parts follow; any other status
            // ends the exchange and gives the connection back.
            if (autoRelease
                    && status != Constants.Status.PARTIAL) {
                TraceLogger.i("[LWPConn] reply on, auto release conn %s",
                        connection == null ? null: connection.getName());
                release();
            }

            // Marks a successful file download with stat 1, pairing the stat 0 that writeRequest
            // records before the request goes out.
            if (request != null && LWPSwitch.isDownloadStatEnabled() && "/r/FileDown/get".equals(request.startLine())) {
                if (status == Constants.Status.OK) {
                    LwpStat.getInstance().addDownloadStat(request.getId(), 1);
                }
            }

            if (this.reply != null) {
                if (connection != null) {
                    URI networkIDC = connection.getUri();

                    if (networkIDC != null) {
                        // The host of the connection's URI is copied into a domain header before
                        // the caller sees the response.
                        response.header("domain", networkIDC.getHost());
                    }
                }

                this.reply.on(response);
            }
        }
    }

    LWPConnection(SlaverPool pool, ConnectionType type) {
        this.pool = pool;

        if (type != null) {
            this.type = type;
        }

        // The switch is read once; the executor exists only in async mode, and releaseLocal turns
        // async mode off for the rest of this handle's life.
        asyncEnabled = LWPSwitch.isAsyncConnection();

        if (asyncEnabled) {
            executor = new ThreadExecutor("lwpConn");
        }
    }

    private synchronized void cancelLocal() {
        TraceLogger.i("[LWPConn] cancel req %s",
                request == null ? null : request.getId());

        // Before any connect attempt there is neither a connection nor a pending entry to cancel.
        if (!connected) {
            return;
        }

        if (connection != null) {
            // Other types are left running; only large transfers are cut by closing the
            // connection.
            if (type == ConnectionType.DOWN_LARGE || type == ConnectionType.UP_LARGE) {
                connection.close(CloseReason.CANCELED);
            }
        } else {
            // Connected without a connection means this handle sits in the pool's pending set.
            SlaverPool.removePending(this);
        }
    }

    public synchronized void cancel() {
        if (asyncEnabled && ThreadUtils.isMainThread()) {
            executor.post(new IOExecutor.Task("cancel") {
                @Override
                public void run() {
                    cancelLocal();
                }
            });
        } else {
            cancelLocal();
        }
    }

    public synchronized int cancelForResult() {
        TraceLogger.i("[LWPConn] cancel for result req %s",
                request == null ? null : request.getId());

        if (!connected) {
            return CancelResult.INVALID;
        }

        if (connection != null) {
            if (type == ConnectionType.DOWN_LARGE || type == ConnectionType.UP_LARGE) {
                // On the main thread the close is only posted, so DISCONNECT is returned before
                // the connection has actually closed.
                if (asyncEnabled && ThreadUtils.isMainThread()) {
                    executor.post(new IOExecutor.Task("cancel-close") {
                        @Override
                        public void run() {
                            PoolConnection conn = connection;

                            if (conn != null) {
                                conn.close(CloseReason.CANCELED);
                            }
                        }
                    });
                } else {
                    connection.close(CloseReason.CANCELED);
                }

                return CancelResult.DISCONNECT;
            }

            return CancelResult.WAITING;
        } else {
            SlaverPool.removePending(this);
            return CancelResult.SUCCESS;
        }
    }

    private synchronized void checkConnectionFailure() {
        // A request dispatched before any connect attempt has run is answered locally with
        // NETWORK_BROKEN, through a wrapper that uses this handle's autoRelease.
        if (!connected && request != null) {
            TraceLogger.w("[LWPConn] check conn fail & local reply, connected=%s",
                    connected);

            Response response = Response.response(request, Constants.Status.NETWORK_BROKEN).build();

            if (request.getReply() != null) {
                new ReplyWrapper(request, request.getReply(), autoRelease).on(response);
            }
        }
    }

    private synchronized void connectLocal() {
        if (connection == null) {
            if (pool != null) {
                connection = pool.acquire(type);
            } else {
                // A handle created without a pool takes the factory's slaver pool on its first
                // connect.
                pool = ConnectionFactory.getInstance().getSlaverPool();

                if (pool == null) {
                    TraceLogger.e("[LWPConn] conn pool not inited");
                } else {
                    connection = pool.acquire(type);
                }
            }
        }

        // acquire returns null when the type's limit is reached; the handle is still marked
        // connected so dispatch can place it in the pending set.
        if (connection == null) {
            TraceLogger.w("[LWPConn] conn not acquired");
        } else {
            connection.connect();
        }

        connected = true;
    }

    public synchronized void connect() {
        if (asyncEnabled && ThreadUtils.isMainThread()) {
            executor.post(new IOExecutor.Task("connect") {
                @Override
                public void run() {
                    connectLocal();
                }
            });
        } else {
            connectLocal();
        }
    }

    private synchronized void releaseLocal() {
        if (!connected) {
            if (asyncEnabled && executor != null) {
                asyncEnabled = false;
                executor.shutdown();
            }

            return;
        }

        // Clearing connected first makes repeated release calls return early, so the connection
        // goes back to the pool only once.
        connected = false;

        if (connection == null) {
            SlaverPool.removePending(this);
        }

        if (pool != null) {
            pool.release(connection);
        }

        connection = null;
        request = null;
        // From here on every call runs inline, since the executor is shut down.
        asyncEnabled = false;

        if (executor != null) {
            executor.shutdown();
        }
    }

    public synchronized void release() {
        if (asyncEnabled && ThreadUtils.isMainThread()) {
            executor.post(new IOExecutor.Task("release") {
                @Override
                public void run() {
                    releaseLocal();
                }
            });
        } else {
            releaseLocal();
        }
    }

    private void writeRequest(Request request) {
        if (request == null) {
            return;
        }

        if (connection != null) {
            if (LWPSwitch.isDownloadStatEnabled() && "/r/FileDown/get".equals(request.startLine())) {
                // A missing message id is assigned before the download stat is recorded.
                if (request.getMessageID() == null) {
                    request.setMessageID(MessageID.newMid());
                }

                LwpStat.getInstance().addDownloadStat(request.getId(), 0);
            }

            // The wrapper learns the connection only at this point, which lets it release it and
            // tag responses with its host.
            if (request.getReply() instanceof ReplyWrapper) {
                ((ReplyWrapper)request.getReply()).setConnection(connection);
            }

            connection.send(request);
        }
    }

    private synchronized void dispatchRequest(Request request) {
        checkConnectionFailure();

        if (!connected) {
            return;
        }

        // Only requests carrying the SLAVER attribute use pooled connections; others get an
        // UNKNOWN response through an auto-releasing wrapper, which also releases this handle.
        if (request.hasAttr(Attributes.SLAVER)) {
            if (connection != null) {
                writeRequest(request);

                return;
            } else {
                // If the pool is at its limit, the handle waits in the pending set until
                // SlaverPool.release selects it and calls resendPending.
                connect();

                if (connection == null) {
                    TraceLogger.i("[LWPConn] no idle slaver, add pending %s",
                            request.getId());
                    SlaverPool.addPending(this);
                } else {
                    writeRequest(request);
                }
            }
        } else {
            TraceLogger.i("[LWPConn] not slaver req %s & discard",
                    request.getId());

            Response response = Response.response(request, Constants.Status.UNKNOWN).build();
            new ReplyWrapper(request, request.getReply(), true).on(response);
        }
    }

    private synchronized void sendLocal(Request request, Reply<Response> reply) {
        // Upload types and small downloads mark the request as retryable; DEFAULT and DOWN_LARGE
        // leave RETRY unset.
        if (type == ConnectionType.UP_SMALL
                || type == ConnectionType.UP_LARGE
                || type == ConnectionType.DOWN_SMALL) {
            request.attr(Attributes.RETRY).set(true);
        }

        if (reply != null) {
            request.setReply(new ReplyWrapper(request, reply, autoRelease));
        } else {
            // With no new reply, the reply already on the request is wrapped so auto-release and
            // stats still apply.
            Reply<Response> old = request.getReply();

            if (old != null) {
                request.setReply(new ReplyWrapper(request, old, autoRelease));
            }
        }

        this.request = request;

        dispatchRequest(request);
    }

    public synchronized void send(final Request request, final Reply<Response> reply) {
        // Posting also happens off the main thread while not connected, which gives a connect task
        // posted earlier a chance to run first.
        if (asyncEnabled && (ThreadUtils.isMainThread() || !connected)) {
            executor.post(new IOExecutor.Task("send") {
                @Override
                public void run() {
                    // re-post up to twice while not yet connected
                    if (!connected && retryCount < 2) {
                        retryCount++;
                        executor.post(this);
                    } else {
                        // Otherwise the counter resets and the request is sent; after two re-posts
                        // this happens even while still not connected, and checkConnectionFailure
                        // then answers it with NETWORK_BROKEN.
                        retryCount = 0;

                        sendLocal(request, reply);
                    }
                }
            });
        } else {
            sendLocal(request, reply);
        }
    }

    public ConnectionType getType() {
        return type;
    }

    public synchronized boolean isAvailable() {
        return connection != null;
    }

    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    synchronized void resendPending() {
        // A released or never-connected handle has nothing to resend.
        if (!connected) {
            return;
        }

        if (request != null) {
            if (connection != null) {
                writeRequest(request);
            } else {
                connect();

                // If acquire hits the type's limit again, the handle goes back into the pending
                // set.
                if (connection == null) {
                    TraceLogger.i("[LWPConn] no idle slaver, add pending %s",
                                  request.getId());
                    SlaverPool.addPending(this);
                } else {
                    TraceLogger.i("[LWPConn] idle slaver, send silent %s",
                            request.getId());
                    writeRequest(request);
                }
            }
        }
    }

}
