/*
 * The master link of the long link: one LinkConnection at a time, built from the Extension and the
 * TransportFactory, that carries the queued messages once it is signed in (auth state 2 or 3).
 * Responses and local timeouts go to each request's reply on the callback executor. When the link
 * connects it signs in with the account token (setToken) and the ping alarm is set; when it fails
 * or closes the retreat grows (ConnectionConfig's interval, doubled a failure) and the retry alarm
 * is set for when the link may be built again. isQuicMode is on while the QUIC switch is.
 */
package com.selrovel.protocol.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.selrovel.protocol.LWPSwitch;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.core.Message2;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.log.ILog;
import com.selrovel.protocol.thread.IOExecutor;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MasterConnection implements LinkConnection.Handler, ILog {

    /**
     * Backs off the building of new links after failures: retreating after a failure, until a
     * link connects again.
     */
    public static class Retreat {
        private int failures;

        public synchronized boolean isRetreating() {
            return failures > 0;
        }

        public synchronized void onFailure() {
            failures++;
        }

        public synchronized void onSuccess() {
            failures = 0;
        }

        /** The wait before the next build: the interval, doubled for each failure after the first. */
        public synchronized long getDelay() {
            if (failures == 0) {
                return 0;
            }
            long delay = ConnectionConfig.getRetreatInterval() << Math.min(failures - 1, 10);
            return Math.min(delay, Math.max(ConnectionConfig.getMaxRetreatInterval(),
                    ConnectionConfig.getRetreatInterval()));
        }
    }

    protected final Queue<Message2> messageQueue = new ConcurrentLinkedQueue<Message2>();
    protected final Retreat retreat = new Retreat();
    protected ILog.LogTag logTag;

    protected final Extension extension;
    protected final TransportFactory transportFactory;
    protected final IOExecutor ioExecutor;
    protected final Context context;
    protected final PendingIntent pingPendingIntent;
    protected final IOExecutor callbackExecutor;
    protected final PendingIntent retryPendingIntent;

    protected volatile LinkConnection link;
    private volatile String token;

    public MasterConnection(Extension extension, TransportFactory transportFactory, IOExecutor ioExecutor,
                            Context applicationContext, PendingIntent pingPendingIntent,
                            IOExecutor callbackExecutor, PendingIntent retryPendingIntent) {
        this.extension = extension;
        this.transportFactory = transportFactory;
        this.ioExecutor = ioExecutor;
        this.context = applicationContext;
        this.pingPendingIntent = pingPendingIntent;
        this.callbackExecutor = callbackExecutor;
        this.retryPendingIntent = retryPendingIntent;
    }

    /** The kind of master link; also the prefix of its log tag. */
    public int getType() {
        return 0;
    }

    public boolean isQuicMode() {
        return LWPSwitch.isQuicEnabled();
    }

    @Override
    public ILog.LogTag getLogTag() {
        if (logTag == null) {
            logTag = new ILog.LogTag("[" + getType() + "-master] ");
        }
        return logTag;
    }

    /** The account token the link signs in with; a connected link signs in with it at once. */
    public void setToken(String token) {
        this.token = token;
        LinkConnection l = link;
        if (token != null && l != null && l.getStatus() == Connection.Status.CONNECTED) {
            l.auth(token, null);
        }
    }

    /** Builds a new link (the old one is closed) and connects it. */
    protected synchronized void buildConnection() {
        LinkConnection old = link;
        if (old != null && old.getStatus() != Connection.Status.CLOSED
                && old.getStatus() != Connection.Status.CONNECTFAILED) {
            old.close(new Throwable("rebuild"));
        }
        LinkConnection l = new LinkConnection(extension, transportFactory, ioExecutor, this);
        link = l;
        l.connect();
    }

    /** Queues a message; a signed-in link writes it at once, a missing or broken one is built. */
    public synchronized void sendMessage(Message2 message) {
        if (message == null) {
            return;
        }
        messageQueue.offer(message);
        LinkConnection l = link;
        if (l == null || l.getStatus() == Connection.Status.CLOSED
                || l.getStatus() == Connection.Status.CONNECTFAILED) {
            if (!retreat.isRetreating()) {
                buildConnection();
            }
        } else {
            l.scheduleWrite();
        }
    }

    @Override
    public Message2 pollMessage(LinkConnection connection, long currentTime) {
        if (connection.getStatus() != Connection.Status.CONNECTED) {
            return null;
        }
        int auth = connection.getAuthState();
        return auth == LinkConnection.AUTH_TOKEN || auth == LinkConnection.AUTH_DEVICE ? messageQueue.poll() : null;
    }

    @Override
    public void onResponse(LinkConnection connection, Request request, Response resp) {
        deliver(callbackExecutor, request, resp);
    }

    @Override
    public void onLocalTimeout(Request request, Response resp) {
        deliver(callbackExecutor, request, resp);
    }

    /** Hands the response to the request's reply, on callbackExecutor if any (PoolConnection's too). */
    static void deliver(IOExecutor callbackExecutor, final Request request, final Response response) {
        final Reply<Response> reply = request != null ? request.getReply() : null;
        if (reply == null) {
            return;
        }
        if (callbackExecutor != null) {
            callbackExecutor.post(new IOExecutor.Task("link-reply") {
                @Override
                public void run() {
                    reply.on(response);
                }
            });
        } else {
            reply.on(response);
        }
    }

    @Override
    public synchronized void onStateChanged(LinkConnection connection) {
        if (connection != link) {
            return;
        }
        Connection.Status status = connection.getStatus();
        TraceLogger.i(getLogTag(), "link %s auth %d", status.desc, connection.getAuthState());
        AlarmManager alarms = context != null
                ? (AlarmManager) context.getSystemService(Context.ALARM_SERVICE) : null;
        if (status == Connection.Status.CONNECTED) {
            retreat.onSuccess();
            if (connection.getAuthState() == LinkConnection.AUTH_NONE && token != null) {
                connection.auth(token, null);
            }
            if (alarms != null && pingPendingIntent != null) {
                alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + ConnectionConfig.getPingInterval(), pingPendingIntent);
            }
        } else if (status == Connection.Status.CONNECTFAILED || status == Connection.Status.CLOSED) {
            retreat.onFailure();
            if (alarms != null) {
                if (pingPendingIntent != null) {
                    alarms.cancel(pingPendingIntent);
                }
                if (retryPendingIntent != null) {
                    alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + retreat.getDelay(), retryPendingIntent);
                }
            }
        }
    }
}
