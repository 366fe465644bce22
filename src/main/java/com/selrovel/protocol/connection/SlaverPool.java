/*
 * Keeps the slaver connections shared by all LWPConnection handles. Connections in use sit in
 * per-type lists, each capped by its type's max, and released ones sit in an idle set that any
 * type may reuse. acquire moves an idle or new connection into a type's list; release moves it
 * back and hands the freed slot to the oldest pending handle of the same type. The static lock
 * guards the lists and the idle set, pendingConnections is its own lock, and because both are
 * static every pool instance shares them. Bulk operations work on a snapshot taken by flatten and
 * call the connections outside the lock.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.LWPSwitch;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.PoolConnection;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.ConnectionCreator;
import com.selrovel.protocol.android.RequestReporter;
import com.selrovel.protocol.android.TransportFactory;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.network.Network;
import com.selrovel.protocol.thread.IOExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SlaverPool {
    protected static final Object lock = new Object();

    /**
     * Keyed by ConnectionType.type; a list's size is what acquire checks against the type's max.
     */
    protected final HashMap<Integer, CopyOnWriteArrayList<PoolConnection>> poolsByType = new HashMap<Integer, CopyOnWriteArrayList<PoolConnection>>();

    /**
     * Released connections with no type, reused by acquire before it creates new ones.
     */
    protected final HashSet<PoolConnection> idleConnections = new HashSet<PoolConnection>();

    protected TransportFactory transportFactory;

    protected Extension extension;

    protected RequestReporter reporter;

    protected IOExecutor ioExecutor;

    protected IOExecutor callbackExecutor;

    /**
     * Handles waiting for a connection, in the order they were added; each handle appears at most
     * once.
     */
    private static final LinkedHashSet<LWPConnection> pendingConnections = new LinkedHashSet<LWPConnection>();

    public SlaverPool(Extension extension, TransportFactory transportFactory,
                      IOExecutor ioExecutor, RequestReporter reporter,
                      IOExecutor callbackExecutor) {
        this.ioExecutor = ioExecutor;
        this.callbackExecutor = callbackExecutor;
        this.extension = extension;
        this.transportFactory = transportFactory;
        this.reporter = reporter;
    }

    public static boolean removePending(LWPConnection connection) {
        if (connection == null) {
            return false;
        }

        TraceLogger.i("[slaverPool] remove pending type=%d",
                connection.getType().type);

        synchronized (pendingConnections) {
            return pendingConnections.remove(connection);
        }
    }

    public static boolean addPending(LWPConnection connection) {
        if (connection == null) {
            return false;
        }

        synchronized (pendingConnections) {
            TraceLogger.i("[slaverPool] add pending type=%d, size %d ",
                    connection.getType().type, pendingConnections.size());

            return pendingConnections.add(connection);
        }
    }

    /**
     * Attached to every connection acquire creates, forwarding its traffic info to the reporter.
     */
    class RequestReportListener extends NetworkListener.NetworkListenerAdapter {
        @Override
        public void onRequest(NetworkListener.TrafficInfo trafficInfo) {

            reporter.notifyRequestReport(trafficInfo);
        }
    }

    /**
     * Overridable; passes this pool along to every connection it creates.
     */
    protected PoolConnection createConnection() {
        return ConnectionCreator.create(extension, transportFactory,
                ioExecutor, reporter, this, callbackExecutor);
    }

    public boolean isIdle() {
        synchronized (lock) {
            // Only connections in use are checked; those in the idle set do not affect the answer.
            if (poolsByType.isEmpty()) {
                return true;
            }

            for (List<PoolConnection> connections : poolsByType.values()) {
                for (PoolConnection connection : connections) {
                    if (!connection.isIdle()) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    protected List<PoolConnection> flatten(
            HashMap<Integer, CopyOnWriteArrayList<PoolConnection>> poolsByType) {

        synchronized (lock) {
            // Callers must handle null as well as an empty list.
            if (poolsByType == null || poolsByType.isEmpty()) {
                return null;
            }

            // Copying under the lock lets callers call into each connection without holding the
            // lock.
            List<PoolConnection> connectionList = new ArrayList<PoolConnection>(4);

            for (List<PoolConnection> connections : poolsByType.values()) {
                if (connections == null) {
                    continue;
                }

                connectionList.addAll(connections);
            }

            return connectionList;
        }
    }

    public void onNetworkChanged(Network.State state) {
        List<PoolConnection> connections = flatten(poolsByType);

        if (connections == null || connections.isEmpty()) {
            return;
        }

        TraceLogger.i("[slaverPool] network changed");

        for (PoolConnection connection : connections) {
            connection.onNetworkChanged(state);
        }
    }

    public List<PoolConnection> getAllConnections() {
        List<PoolConnection> connections = flatten(poolsByType);

        return connections;
    }

    public void deviceAuth(String deviceId, Reply<Response> reply) {
        List<PoolConnection> connections = flatten(poolsByType);

        if (connections == null || connections.isEmpty()) {
            return;
        }

        TraceLogger.i("[slaverPool] deviceAuth");

        for (PoolConnection connection : connections) {
            connection.deviceAuth(deviceId, reply);
        }
    }

    public void auth(String token, Reply<Response> reply) {
        List<PoolConnection> connections = flatten(poolsByType);

        if (connections == null || connections.isEmpty()) {
            return;
        }

        TraceLogger.i("[slaverPool] auth");

        for (PoolConnection connection : connections) {
            connection.auth(token, reply);
        }
    }

    private void failAllConnections(IOException reason) {
        HashSet<PoolConnection> p = new HashSet<PoolConnection>();

        synchronized (lock) {
            // Idle connections are copied under the lock and failed outside it.
            p.addAll(idleConnections);
        }

        for (PoolConnection pc: p) {
            pc.fail(reason);
        }

        List<PoolConnection> connections = flatten(poolsByType);

        if (connections == null || connections.isEmpty()) {
            return;
        }

        for (PoolConnection connection : connections) {
            connection.fail(reason);

            // Release moves each pooled connection into the idle set and may start a pending
            // handle of the same type.
            release(connection);
        }
    }

    public void closeAll(IOException reason) {
        TraceLogger.i("[slaverPool] close");

        HashSet<PoolConnection> p = new HashSet<PoolConnection>();

        synchronized (lock) {
            p.addAll(idleConnections);
        }

        for (PoolConnection pc: p) {
            pc.disconnect(reason);
        }

        List<PoolConnection> connections = flatten(poolsByType);

        if (connections == null || connections.isEmpty()) {
            return;
        }

        for (PoolConnection connection : connections) {
            connection.disconnect(reason);

            release(connection);
        }
    }

    public void resetAll(IOException reason) {
        TraceLogger.i("[slaverPool] reset");
        // Waiting handles are dropped before closing, so the releases below resume none of them.
        synchronized (pendingConnections) {
            pendingConnections.clear();
        }

        if (LWPSwitch.isFailOnResetEnabled()) {
            failAllConnections(reason);
        } else {
            closeAll(reason);
        }

        // After closing, the lists and the idle set are emptied, so the next acquire creates fresh
        // connections.
        synchronized (lock) {
            poolsByType.clear();
            idleConnections.clear();
        }
    }

    public void connectAll() {
        List<PoolConnection> connections = flatten(poolsByType);

        if (connections == null || connections.isEmpty()) {
            return;
        }

        TraceLogger.i("[slaverPool] connect");

        for (PoolConnection connection : connections) {
            connection.connect();
        }
    }

    public PoolConnection acquire(LWPConnection.ConnectionType type) {
        PoolConnection connection = null;

        int t = type.type;

        synchronized (lock) {
            CopyOnWriteArrayList<PoolConnection> connections = poolsByType.get(t);

            if (connections == null) {
                connections = new CopyOnWriteArrayList<PoolConnection>();
                poolsByType.put(t, connections);
            }

            // Example: DEFAULT has max 2, so with two DEFAULT connections in use a third acquire
            // returns null and the caller waits in the pending set.
            if (connections.size() < type.max) {
                if (idleConnections.isEmpty()) {
                    connection = createConnection();
                    connection.setNetworkListener(new RequestReportListener());

                    TraceLogger.i("[slaverPool] acquire new conn type=%d >> %s",
                            t, connection.getName());
                } else {
                    // The idle set is a HashSet, so which idle connection gets reused is
                    // unspecified.
                    connection = idleConnections.iterator().next();
                    idleConnections.remove(connection);

                    TraceLogger.i("[slaverPool] acquire idle conn type=%d >> %s",
                            t, connection.getName());
                }

                // The type stored on the connection tells release which list to remove it from.
                connection.setType(type);

                connections.add(connection);
            } else {
                TraceLogger.i("[slaverPool] acquire null, reach limit " + connections.size() + ", type=" + t);
            }
        }

        return connection;
    }

    public void release(PoolConnection connection) {
        if (connection == null) {
            return;
        }

        LWPConnection.ConnectionType type = connection.getType();

        // A connection without a type is looked up in the DEFAULT list.
        if (type == null) {
            type = LWPConnection.ConnectionType.DEFAULT;
        }

        LWPConnection c = null;

        synchronized (lock) {
            TraceLogger.i("[slaverPool] release conn type=%d >> %s",
                    type.type, connection.getName());

            List<PoolConnection> connections = poolsByType.get(type.type);

            if (connections != null) {
                connections.remove(connection);
            }

            // Clearing the type marks the connection idle and free to be acquired for any type.
            connection.setType((LWPConnection.ConnectionType) null);

            idleConnections.add(connection);
        }

        synchronized (pendingConnections) {
            // The pending set iterates in insertion order, so the earliest handle of the same type
            // is chosen; it is removed only after the loop exits, so the set never changes while
            // it is being iterated.
            for (LWPConnection pending : pendingConnections) {
                if (pending.getType() == type) {
                    TraceLogger.i("[slaverPool] release conn & send >> %s",
                            connection.getName());

                    c = pending;

                    break;
                }
            }

            if (c != null) {
                // removePending locks pendingConnections again, which works because Java monitors
                // are reentrant.
                removePending(c);
            }
        }

        // The handle resumes outside both locks: connect can now acquire, because this release
        // freed a slot in the type's list, and resendPending writes the stored request.
        if (c != null) {
            c.connect();
            c.resendPending();
        }
    }
}
