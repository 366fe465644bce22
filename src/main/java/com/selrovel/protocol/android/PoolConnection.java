/*
 * A slaver link of the SlaverPool (for uploads and downloads): a link connection that is its own
 * handler. send queues a request and connects; the queue is written once the link is connected,
 * each response goes to its request's reply (and its traffic to the network listener the pool set,
 * else to the request reporter), and when the link fails or closes the queued requests get
 * NETWORK_BROKEN. The pool marks the connection with the type of the handle using it, and clears
 * it when the connection is idle again.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.connection.LWPConnection;
import com.selrovel.protocol.connection.SlaverPool;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message2;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.network.Network;
import com.selrovel.protocol.thread.IOExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PoolConnection extends LinkConnection implements LinkConnection.Handler {

    private final Queue<Request> queue = new ConcurrentLinkedQueue<Request>();
    private final RequestReporter reporter;
    private final IOExecutor callbackExecutor;
    private volatile LWPConnection.ConnectionType type;
    private volatile NetworkListener networkListener;

    public PoolConnection(Extension extension, TransportFactory transportFactory, IOExecutor ioExecutor,
                          RequestReporter reporter, SlaverPool pool, IOExecutor callbackExecutor) {
        super(extension, transportFactory, ioExecutor, null);
        this.handler = this;
        this.reporter = reporter;
        this.callbackExecutor = callbackExecutor;
    }

    public LWPConnection.ConnectionType getType() {
        return type;
    }

    public void setType(LWPConnection.ConnectionType type) {
        this.type = type;
    }

    public void setNetworkListener(NetworkListener listener) {
        this.networkListener = listener;
    }

    /** Idle when nothing is queued and no request waits for its response. */
    public boolean isIdle() {
        return queue.isEmpty() && hasNoInFlight();
    }

    public void send(Request request) {
        if (request == null) {
            return;
        }
        queue.offer(request);
        if (getStatus() == Connection.Status.CONNECTED) {
            scheduleWrite();
        } else {
            connect();
        }
    }

    public void onNetworkChanged(Network.State state) {
        if (state == Network.State.UNAVAILABLE) {
            disconnect(new IOException("network unavailable"));
        } else if (state == Network.State.AVAILABLE && !queue.isEmpty()) {
            connect();
        }
    }

    /** Answers everything queued with NETWORK_BROKEN and closes the link. */
    public void fail(IOException reason) {
        failQueued();
        close(reason);
    }

    public void disconnect(IOException reason) {
        close(reason);
    }

    private void failQueued() {
        List<Request> requests = new ArrayList<Request>();
        Request r;
        while ((r = queue.poll()) != null) {
            requests.add(r);
        }
        for (Request request : requests) {
            Response response = Response.response(request, Constants.Status.NETWORK_BROKEN).build();
            MasterConnection.deliver(callbackExecutor, request, response);
        }
    }

    @Override
    public Message2 pollMessage(LinkConnection connection, long currentTime) {
        return getStatus() == Connection.Status.CONNECTED ? queue.poll() : null;
    }

    @Override
    public void onResponse(LinkConnection connection, Request request, Response response) {
        NetworkListener.TrafficInfo info = new NetworkListener.TrafficInfo();
        info.url = request.url();
        info.sendBytes = request.payload() == null ? 0 : request.payload().length;
        info.receiveBytes = response.payload() == null ? 0 : response.payload().length;
        NetworkListener listener = networkListener;
        if (listener != null) {
            listener.onRequest(info);
        } else if (reporter != null) {
            reporter.notifyRequestReport(info);
        }
        MasterConnection.deliver(callbackExecutor, request, response);
    }

    @Override
    public void onLocalTimeout(Request request, Response response) {
        MasterConnection.deliver(callbackExecutor, request, response);
    }

    @Override
    public void onStateChanged(LinkConnection connection) {
        Connection.Status status = getStatus();
        TraceLogger.i(getLogTag(), "[slaver] %s", status.desc);
        if (status == Connection.Status.CONNECTFAILED || status == Connection.Status.CLOSED) {
            failQueued();
        }
    }
}
