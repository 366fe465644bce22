/*
 * Specialises MasterConnection for a QUIC link. Because this class returns false from isQuicMode,
 * polling, responses, local timeouts and state changes take their own path here instead of the
 * base class's. Queued messages leave the inherited queue only when the link is connected and its
 * auth state is 2 or 3. Responses are tagged as QUIC-sourced and passed to a single
 * ResponseListener. reconnect throttles connection builds while a retreat is in progress.
 */
package com.selrovel.protocol.android.lwp.quic;

import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.selrovel.protocol.LWPSwitch;
import com.selrovel.protocol.android.Connection;
import com.selrovel.protocol.android.ConnectionAttributes;
import com.selrovel.protocol.android.ConnectionConfig;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.LinkConnection;
import com.selrovel.protocol.android.MasterConnection;
import com.selrovel.protocol.android.TransportFactory;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.core.Message2;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.log.ILog;
import com.selrovel.protocol.thread.IOExecutor;

public class MasterQuicConnection extends MasterConnection implements ConnectionAttributes {

    private LinkConnection.ResponseListener responseListener;

    private long lastConnectTime = 0;

    public MasterQuicConnection(Extension extension, TransportFactory transportFactory, IOExecutor ioExecutor, Context applicationContext, PendingIntent pingPendingIntent, IOExecutor ioExecutor2, PendingIntent retryPendingIntent) {
        super(extension, transportFactory, ioExecutor, applicationContext, pingPendingIntent, ioExecutor2, retryPendingIntent);
    }

    @Override
    public int getType() {
        // Also used as the prefix of the log tag built by getLogTag.
        return 40996;
    }

    @Override
    public boolean isQuicMode() {
        return false;
    }

    @Override
    public Message2 pollMessage(LinkConnection connection, long currentTime) {

        if (isQuicMode()) {
            return super.pollMessage(connection, currentTime);
        }

        Message2 message = null;
        try {
            // Exceptions from pollRequest are logged and give null, the same result as an empty
            // queue.
            message = pollRequest(connection);
        } catch (Exception e) {
            TraceLogger.e(getLogTag(), "[master-quic] poll message error", e);
        }
        // With the increment switch on, the MessageID of each polled Request is incremented before
        // it is returned.
        if (message instanceof Request && LWPSwitch.isMessageIdIncrementEnabled()) {
            MessageID id = message.getMessageUUID();
            if (id != null) id.increment();
        }
        return message;
    }

    public void setResponseListener(LinkConnection.ResponseListener listener) {
        this.responseListener = listener;
    }

    @Override
    public ILog.LogTag getLogTag() {
        // Built on first use and cached in the inherited logTag field.
        if (logTag == null) {
            logTag = new ILog.LogTag("[" + getType() + "-quic] ");
        }
        return logTag;
    }

    private Message2 pollRequest(LinkConnection connection) {
        // has connected
        if (connection.getStatus() != Connection.Status.CONNECTED) {
            TraceLogger.i(getLogTag(), "[master-quic] poll not connected >> %s", connection.toString());
            return null;
        }

        // Auth states other than 2 and 3 leave the queue untouched, so messages wait until the
        // connection reaches one of them.
        if (connection.getAuthState() == 2 || connection.getAuthState() == 3) {
            // get message to write
            Message2 request = messageQueue.poll();
            if (null == request) {
                return null;
            }
            TraceLogger.i(getLogTag(), "[master-quic] poll message >> %s, send %s", connection.getConnectionId(), request.startLine());
            return request;
        }
        TraceLogger.i(getLogTag(), "[master-quic] poll not auth >> %s", connection.toString());
        return null;
    }

    public synchronized void reconnect(boolean force) {
        // A call that is not forced is skipped when all of these hold: the retreat switch is on, a
        // retreat is in progress, and the last build was less than the retreat interval ago. With
        // an interval of 30000 ms, a call 12000 ms after the last build returns, while one 31000
        // ms after it goes ahead. elapsedRealtime keeps counting through deep sleep.
        if (!force && LWPSwitch.isConnectRetreatEnabled() && (this.retreat != null && this.retreat.isRetreating()) && lastConnectTime > 0) {
            long timeOffset = SystemClock.elapsedRealtime() - lastConnectTime;
            if (timeOffset < ConnectionConfig.getRetreatInterval()) {
                TraceLogger.i(getLogTag(), "Conn build cancel with %d in conn-retreating", timeOffset);
                return;
            }
        }

        // The timestamp is taken before building, so even a build that fails starts a new
        // throttling window.
        lastConnectTime = SystemClock.elapsedRealtime();
        super.buildConnection();
    }

    @Override
    public synchronized void sendMessage(Message2 message) {
        sendMessage(message, false);
    }

    public void sendMessage(Message2 message, boolean sync) {
        // Null messages are dropped before they reach the base class.
        if (null == message) {
            return;
        }

        super.sendMessage(message);
    }

    @Override
    public void onResponse(LinkConnection connection, com.selrovel.protocol.core.Request request, Response resp) {

        if (isQuicMode()) {
            super.onResponse(connection, request, resp);
            return;
        }

        TraceLogger.i(getLogTag(), "[master-quic] recv resp %s", request.getId());
        // The response is marked as a QUIC response with source 5 before any listener sees it.
        // With no listener set, it is tagged and then dropped.
        resp.attr(ConnectionAttributes.QUIC_RESPONSE).set(true);
        resp.attr(ConnectionAttributes.RESPONSE_SOURCE).set(5);

        // Copied to a local so that a concurrent setResponseListener cannot swap the listener
        // between the null check and the call.
        LinkConnection.ResponseListener listener = this.responseListener;
        if (null != listener) {
            listener.onResponse(connection, resp);
        }
    }

    @Override
    public void onLocalTimeout(com.selrovel.protocol.core.Request request, Response resp) {
        if (isQuicMode()) {
            super.onLocalTimeout(request, resp);
            return;
        }
        // Outside QUIC mode, a local timeout is only logged and the base class's timeout handling
        // is skipped.
        TraceLogger.i(getLogTag(), "[master-quic] local resp timeout %s", request.getId());
    }

    @Override
    public synchronized void onStateChanged(LinkConnection connection) {
        // Outside QUIC mode, state changes are ignored.
        if (isQuicMode()) {
            super.onStateChanged(connection);
        }
    }
}
