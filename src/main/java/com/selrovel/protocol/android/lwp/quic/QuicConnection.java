/*
 * Adapts the callbacks of the shared QuicLongLinkOpen long link to the Connection.Listener
 * interface used by the protocol layer. Native events (start, connected, failed, disconnected,
 * read) update the volatile status and are passed on to every listener. Outgoing data goes
 * straight to the long link, either with a priority or to a named channel. Close and reset work is
 * posted to a per-connection work executor. A synchronous connect failure is reported back through
 * onConnectFailed on the IO executor. A cause recorded by close replaces the error text built from
 * ConnectionInfo when failures and disconnects are reported.
 */
package com.selrovel.protocol.android.lwp.quic;

import android.text.TextUtils;

import com.dingtalk.quic.longlink.MultiChannelTypeOpen;
import com.dingtalk.quic.longlink.QuicLongLinkConfigurationOpen;
import com.dingtalk.quic.longlink.QuicLongLinkOpen;
import com.dingtalk.quic.longlink.RequestPriorityOpen;
import com.selrovel.protocol.LWPSwitch;
import com.selrovel.protocol.ProtocolContext;
import com.selrovel.protocol.android.Connection;
import com.selrovel.protocol.android.log.ConnectionLog;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.log.ILog;
import com.selrovel.protocol.thread.IOExecutor;
import com.selrovel.protocol.thread.ThreadExecutor;
import com.selrovel.protocol.util.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.ConnectionInfo;
import taurus.ConnectionListener2;

public class QuicConnection implements QuicLink, ILog, ConnectionListener2 {

    private ILog.LogTag logTag;

    private IOExecutor workExecutor;
    private IOExecutor ioExecutor;
    private URI uri;
    /**
     * Obtained from QuicLongLinkOpen.getInstance(), and each constructor sets itself as that
     * object's delegate.
     */
    private QuicLongLinkOpen longLink;

    /**
     * Goes from INIT to CONNECTING on start, then to CONNECTED or CONNECTFAILED. CLOSED is set by
     * onDisconnected; once set, read, start, write and repeated disconnect calls return early.
     */
    private volatile Connection.Status status;
    private List<Connection.Listener> listeners = new CopyOnWriteArrayList<Connection.Listener>();
    private IOExecutor.Task connectTimeoutTask;
    private IOExecutor.Task connectWriteTask;
    /**
     * Set by close. When non-null, it is the Throwable given to listeners in onConnectFailed and
     * onDisconnected instead of one built from ConnectionInfo.
     */
    private Throwable closeCause;

    /**
     * Reused for every read callback. Native data larger than its 4096 bytes is handed to
     * listeners in chunks.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(4096);

    /**
     * The index is used only to name the work executor. The URI stays the relative URI "null"
     * until connect stores the real one.
     */
    public QuicConnection(int nextConnectionIndex, IOExecutor ioExecutor) {
        this.ioExecutor = ioExecutor;
        this.workExecutor = new ThreadExecutor("quic-manager" + nextConnectionIndex);
        this.connectTimeoutTask = new ConnectTimeoutTask();
        this.connectWriteTask = new ConnectWriteTask();
        longLink = QuicLongLinkOpen.getInstance();
        longLink.setDelegate(this);
        try {
            uri = new URI("null");
        } catch (URISyntaxException ignore) {
            ignore.printStackTrace();
        }
        this.status = Connection.Status.INIT;
    }

    @Override
    public URI getUri() {
        return uri;
    }

    @Override
    protected void finalize() throws Throwable {
        TraceLogger.i(getLogTag(), "[quic] conn finalize");
        // Uses the synchronous form of reset, which shuts the work executor down at once and does
        // not reset the long link.
        reset(false);
        super.finalize();
    }

    @Override
    public void onConnectFailed(String channelId, ConnectionInfo connectionInfo) {
        status = Connection.Status.CONNECTFAILED;

        ConnectionLog.logConnectFailureError(getLogTag(), this, connectionInfo);

        // The pending timeout task is removed before listeners are told, so a failure reported
        // here is not followed later by a CONNECT_TIMEOUT close from that task.
        ioExecutor.remove(connectTimeoutTask);
        Throwable throwable = closeCause;
        // When no close cause is recorded, the error text comes from ConnectionInfo. If its
        // message is empty, the text is built from the error code and reason instead.
        if (null == throwable) {
            String errorString = connectionInfo.getErrorMessage();
            if (TextUtils.isEmpty(errorString)) {
                errorString = StringUtils.getAppendString("Connect fail ",
                        String.valueOf(connectionInfo.getErrorCode()), ",", connectionInfo.getErrorReason());
            }
            throwable = new Throwable(errorString);
        }
        for (Connection.Listener listener : listeners) {
            if (null != listener) {
                listener.onConnectFailed(this, throwable);
            }
        }

        // Resets asynchronously on the work executor, after every listener has been notified.
        reset(true);
    }

    @Override
    public void onConnected(String channelId) {
        status = Connection.Status.CONNECTED;

        ConnectionLog.logConnectSuccess(getLogTag(), this);

        ioExecutor.remove(connectTimeoutTask);
        for (Connection.Listener listener : listeners) {
            // Status is read again for each listener, so a disconnect arriving on another thread
            // during this loop stops the remaining onConnected calls.
            if (null != listener && status != Connection.Status.CLOSED) {
                listener.onConnected(this);
            }
        }
    }

    @Override
    public void onDisconnected(String channelId, ConnectionInfo connectionInfo) {

        // Keeps the same disconnect from being reported twice. Status is set before listeners run,
        // so re-entrant calls see CLOSED.
        if (status == Connection.Status.CLOSED) return;

        status = Connection.Status.CLOSED;

        ConnectionLog.logDisconnectError(getLogTag(), connectionInfo);

        Throwable throwable = closeCause;
        if (null == throwable) {
            String errorString = connectionInfo.getErrorMessage();
            if (TextUtils.isEmpty(errorString)) {
                errorString = StringUtils.getAppendString("Connection disconnect ",
                        String.valueOf(connectionInfo.getErrorCode()), ",", connectionInfo.getErrorReason());
            }
            throwable = new Throwable(errorString);
        }

        for (Connection.Listener listener : listeners) {
            if (null != listener) {
                listener.onDisconnected(this, throwable);
            }
        }

        reset(true);
    }

    @Override
    public void onRead(String channelId, String encrypt, byte[] data_buffer, long dataSize) {

        if (status == Connection.Status.CLOSED) return;

        // A null buffer or a non-positive size marks the end of a channel's data. Only
        // ChannelListeners are told, and only when encrypt is non-empty.
        if (data_buffer == null || dataSize <= 0) {
            TraceLogger.i(getLogTag(), "[quic] read finish %s (%s)", channelId, encrypt);
            for (Connection.Listener listener : listeners) {
                if (!TextUtils.isEmpty(encrypt) && listener instanceof QuicLink.ChannelListener){
                    ((QuicLink.ChannelListener) listener).onChannelReadFinished(encrypt, this);
                }
            }
            return;
        }

        TraceLogger.i(getLogTag(), "[quic] read from %s (%s) size %d", channelId, encrypt, dataSize);

        // read length of packet
        int offset = 0;
        long readLength = dataSize;
        try {
            ((Buffer) readBuffer).clear();
            // Each pass copies at most readBuffer's free space, flips it for listeners, then
            // compacts it so bytes a listener left unread stay at the front. For example, with
            // dataSize 10000 and listeners that consume everything: 4096 bytes are copied from
            // offset 0, then 4096 from 4096, then 1808 from 8192, after which readLength is 0 and
            // the loop ends.
            do {
                if (readLength > readBuffer.remaining()) {
                    readLength = readBuffer.remaining();
                }
                if (readLength <= 0) {
                    TraceLogger.w(getLogTag(), "[quic] read buffer full, drop " + (dataSize - offset) + " bytes");
                    break;
                }

                readBuffer.put(data_buffer, offset, (int)readLength);
                ((Buffer) readBuffer).flip();

                for (Connection.Listener listener : listeners) {
                    // An empty encrypt value means ordinary link data, which goes to every
                    // listener. Otherwise the bytes belong to a channel, and only ChannelListeners
                    // receive them.
                    if (TextUtils.isEmpty(encrypt)) {
                        if (null != listener) {
                            listener.onRead(this, readBuffer);
                        }
                    } else if (listener instanceof QuicLink.ChannelListener){
                        ((QuicLink.ChannelListener) listener).onChannelRead(encrypt, this, readBuffer);
                    }
                }
                readBuffer.compact();

                offset += readLength;
                readLength = dataSize - offset;

            } while (readLength > 0);

        } catch (Exception e) {
            TraceLogger.e(getLogTag(), "[quic] read data exp: ", e);
        }
    }

    @Override
    public void onStartConnect(String channelId) {
        if (status == Connection.Status.CLOSED) return;

        status = Connection.Status.CONNECTING;

        ConnectionLog.logConnectionString(getLogTag());

        for (Connection.Listener listener : listeners) {
            if (null != listener) {
                listener.onStartConnect(this);
            }
        }
    }

    class ConnectTimeoutTask extends IOExecutor.Task {
        public ConnectTimeoutTask() {
            // Its default delay is 15000 ms. When it fires, it closes the connection with
            // CONNECT_TIMEOUT.
            super("quic-conn-timeout", 15*1000);
        }

        @Override
        public void run() {
            QuicConnection.this.close(Connection.CONNECT_TIMEOUT);
        }
    }

    class ConnectWriteTask extends IOExecutor.Task {
        public ConnectWriteTask() {
            super("quic-conn-write");
        }

        @Override
        public void run() {
            // check status
            if (status != Connection.Status.CONNECTED) {
                return;
            }

            // write if has data
            for (Connection.Listener listener : listeners) {
                if (null != listener) {
                    listener.onWritable(QuicConnection.this);
                }
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("[");
        sb.append(getConnectionId());
        sb.append(" ");
        sb.append("mStatus:").append(status.desc);
        sb.append(" ");
        if (null != longLink) {
            sb.append(longLink.getLinkInfo());
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public LogTag getLogTag() {
        return logTag;
    }

    public void setLogTag(LogTag logTag) {
        this.logTag = logTag;
    }

    @Override
    public void removeListener(Connection.Listener listener) {
        if (null == listener) return;

        listeners.remove(listener);
    }

    @Override
    public String getConnectionId() {
        if (null != longLink) {
            return longLink.getLinkId();
        }
        return null;
    }

    @Override
    public void scheduleWrite() {
        // Removing the task before posting it keeps at most one write task pending, so several
        // scheduleWrite calls made before it runs lead to a single onWritable round.
        workExecutor.remove(connectWriteTask);
        workExecutor.post(connectWriteTask);
    }

    @Override
    public void connect(URI uri) {

        // Only a new or failed connection may connect. Calls in any other state, or with a null
        // URI, return without telling any listener.
        if (status != Connection.Status.INIT && status != Connection.Status.CONNECTFAILED) {
            return;
        }

        if (null == uri) {
            return;
        }

        if (ProtocolContext.getInstance().getTransmission() == null) {
            TraceLogger.w(getLogTag(), "[quic] transmission is null and return");
            return;
        } else if (!ProtocolContext.getInstance().getTransmission().isConnectEnabled()) {
            TraceLogger.w(getLogTag(), "[quic] connect req disabled and return");
            // The CONNECT_DISABLED failure is posted to the IO executor, so listeners are not
            // called from inside connect.
            ioExecutor.post(new IOExecutor.Task("quic-connect-pause") {
                @Override
                public void run() {
                    for (Connection.Listener listener : listeners) {
                        if (null == listener) {
                            continue;
                        }
                        listener.onConnectFailed(QuicConnection.this, Connection.CONNECT_DISABLED);
                    }
                }
            });
            // With the pause-timeout switch on, the timeout task's delay is set to 2000 ms, so the
            // connection is closed with CONNECT_TIMEOUT about two seconds later. The new delay is
            // stored on the task object this connection reuses.
            if (LWPSwitch.isConnectPauseTimeoutEnabled()) {
                connectTimeoutTask.setDelay(2000);
                ioExecutor.post(connectTimeoutTask);
            }
            return;
        }

        this.uri = uri;

        QuicLongLinkConfigurationOpen configuration = QuicLongLinkConfigurationOpen.create();
        String host = uri.getHost();
        // strip the brackets of an IPv6 literal
        if (host != null && host.length() > 2 && host.startsWith("[") && host.endsWith("]")) {
            // For example, a host of "[abc]" becomes "abc". The length check leaves a bare "[]"
            // unchanged.
            host = host.substring(1, host.length() - 1);
        }
        configuration.setHost(host);
        // URI.getPort() returns -1 when no port is given, and that value is passed on unchanged.
        configuration.setPort(uri.getPort());
        configuration.setMultiChannelType(MultiChannelTypeOpen.KMULTICHANNELDEFAULT);

        ConnectionLog.logConnect(getLogTag(), uri);

        // A synchronous exception from the native connect becomes an onConnectFailed call on the
        // IO executor, with a fixed message and a null channel id. Listeners therefore get the
        // same failure path as a native one.
        try {
            longLink.connect(configuration);
        } catch (Throwable t) {
            TraceLogger.i(getLogTag(), "Connect exp: %s", t.getMessage());
            ioExecutor.post(new IOExecutor.Task("quic-connect-exp") {
                @Override
                public void run() {

                    ConnectionInfo conn = new ConnectionInfo();
                    conn.errorMessage = "Long link connectNative exception";
                    QuicConnection.this.onConnectFailed(null, conn);
                }
            });
        }
    }

    @Override
    public void write(ByteBuffer data) {
        write(data, false);
    }

    @Override
    public void write(ByteBuffer data, boolean urgent) {
        if (null == data) {
            return;
        }
        if (status == Connection.Status.CLOSED) {
            return;
        }
        TraceLogger.i(getLogTag(), "[quic] write data " + urgent);
        // The native call receives the whole backing array and remaining() as the length, so data
        // must be array-backed with its bytes starting at array index 0. Urgent maps to immediate
        // priority; otherwise normal priority is used.
        longLink.writeRequestWithPriority(data.array(), data.remaining(), urgent ? RequestPriorityOpen.KPRIORITYIMMEDIATE : RequestPriorityOpen.KPRIORITYNORMAL);
    }

    @Override
    public void writeTo(String channelId, ByteBuffer data) {
        if (null == data) {
            return;
        }
        if (status == Connection.Status.CLOSED) {
            return;
        }
        TraceLogger.i(getLogTag(), "[quic] write data to %s", channelId);
        // An empty channel id falls back to the normal-priority link write. Otherwise the bytes go
        // to writeAck for that channel.
        if (TextUtils.isEmpty(channelId)) {
            write(data);
        } else {
            longLink.writeAck(channelId, data.array(), data.remaining());
        }
    }

    @Override
    public void close(Throwable throwable) {

        // Close does not change status itself. It records the cause and closes the long link on
        // the work executor; the CLOSED state comes only from onDisconnected.
        if (status == Connection.Status.CLOSED) {
            return;
        }

        this.closeCause = throwable;

        workExecutor.post(new IOExecutor.Task("quic-close") {
            @Override
            public void run() {
                longLink.close();
            }
        });
    }

    @Override
    public void addListener(Connection.Listener listener) {
        if (null == listener)
            return;

        listeners.add(listener);
    }

    /**
     * With isAsync, the optional long-link reset and then the executor shutdown run as one task on
     * the work executor itself. Without it, the executor is shut down at once and the link is not
     * reset.
     */
    private void reset(boolean isAsync) {
        if (null != workExecutor) {
            if (isAsync)
                workExecutor.post(new IOExecutor.Task("quic-reset") {
                    @Override
                    public void run() {
                        TraceLogger.i(getLogTag(), "[quic] conn reset");
                        if (LWPSwitch.isQuicResetEnabled()) {
                            if (longLink != null) {
                                longLink.reset();
                            }
                        }
                        if (workExecutor != null)
                            workExecutor.shutdown();
                    }
                });
            else
                workExecutor.shutdown();
        }
    }
}
