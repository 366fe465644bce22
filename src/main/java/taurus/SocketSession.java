/*
 * One RFCOMM socket of the Bluetooth service, under the caller's socket id. open makes the socket
 * for a device address, connect connects it on its own thread (with a new socket after a failed
 * attempt) and then reads from it until it is closed, reporting each chunk read to the listener;
 * send writes on a worker thread and tells the message callback how it went. close ends the
 * session; a socket that breaks while open is reported closed with DISCONNECTED.
 */
package taurus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketSession {
    private static final String TAG = "Bluetooth#SocketSession";
    private static final int BUFFER_SIZE = 1024;

    private final String socketId;
    /** Writes run one after another, in the order send was called. */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile BluetoothCallback listener;
    private volatile BluetoothSocket socket;
    private BluetoothDevice device;
    private ConnectionOptions options;
    /** The last connect failed, which closed its socket. */
    private volatile boolean connectFailed;
    /** True from a successful connect until close or a broken read. */
    private volatile boolean open;
    /** Set while a connect runs, so a second connect call does not start another. */
    private final AtomicBoolean connecting = new AtomicBoolean(false);

    public SocketSession(String socketId) {
        this.socketId = socketId;
    }

    public String getSocketId() {
        return socketId;
    }

    public BluetoothSocket getSocket() {
        return socket;
    }

    public boolean isOpen() {
        return open;
    }

    public void setListener(BluetoothCallback listener) {
        this.listener = listener;
    }

    public void open(String macAddress, ConnectionOptions options) {
        this.options = options == null ? new ConnectionOptions() : options;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            device = adapter == null ? null : adapter.getRemoteDevice(macAddress);
        } catch (IllegalArgumentException e) {
            device = null;
        }
        if (device == null) {
            TagLogger.logMessage(TAG, "open#socketId:" + socketId + "; no device " + macAddress);
            report(BluetoothResult.DEVICE_NOT_FOUND);
            return;
        }
        socket = createSocket();
    }

    /** A new RFCOMM socket to the device's service; null (reported) when it cannot be made. */
    @SuppressLint("MissingPermission")
    private BluetoothSocket createSocket() {
        try {
            return options.secure ? device.createRfcommSocketToServiceRecord(options.serviceUuid())
                    : device.createInsecureRfcommSocketToServiceRecord(options.serviceUuid());
        } catch (IOException | IllegalArgumentException e) {
            TagLogger.logMessage(TAG, "open#socketId:" + socketId + "; error:" + e.getMessage());
            report(BluetoothResult.DEVICE_NOT_FOUND);
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    public void connect() {
        if (!connecting.compareAndSet(false, true)) {
            return;
        }
        if (connectFailed && device != null) {
            // A socket whose connect failed is closed; a new attempt needs a new socket.
            socket = createSocket();
            connectFailed = false;
        }
        final BluetoothSocket current = socket;
        if (current == null) {
            connecting.set(false);
            report(BluetoothResult.SOCKET_NOT_FOUND);
            return;
        }
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    current.connect();
                } catch (IOException e) {
                    TagLogger.logMessage(TAG, "connect#socketId:" + socketId + "; error:" + e.getMessage());
                    closeQuietly(current);
                    connectFailed = true;
                    connecting.set(false);
                    BluetoothCallback l = listener;
                    if (l != null) {
                        l.onSocketStateChanged(socketId, false, BluetoothResult.CONNECT_FAILED);
                    }
                    return;
                }
                open = true;
                connecting.set(false);
                BluetoothCallback l = listener;
                if (l != null) {
                    l.onSocketStateChanged(socketId, true, BluetoothResult.OK);
                }
                read(current);
            }
        }, "bt-socket-" + socketId);
        reader.start();
    }

    private void read(BluetoothSocket current) {
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            InputStream in = current.getInputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                BluetoothCallback l = listener;
                if (l != null && n > 0) {
                    l.onMessage(socketId, Arrays.copyOf(buffer, n));
                }
            }
        } catch (IOException e) {
            TagLogger.logMessage(TAG, "read#socketId:" + socketId + "; " + e.getMessage());
        }
        // A close called by the owner has already cleared open; only a socket that broke by
        // itself is reported here.
        if (open) {
            open = false;
            closeQuietly(current);
            BluetoothCallback l = listener;
            if (l != null) {
                l.onSocketStateChanged(socketId, false, BluetoothResult.DISCONNECTED);
            }
        }
    }

    public void send(final byte[] data, final MessageCallback messageCallback) {
        try {
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    BluetoothSocket current = socket;
                    boolean success = false;
                    BluetoothResult result;
                    if (!open || current == null) {
                        result = BluetoothResult.failure(BluetoothResult.SOCKET_CLOSED);
                    } else {
                        try {
                            current.getOutputStream().write(data);
                            current.getOutputStream().flush();
                            success = true;
                            result = BluetoothResult.success();
                        } catch (IOException e) {
                            TagLogger.logMessage(TAG, "send#socketId:" + socketId + "; error:" + e.getMessage());
                            result = BluetoothResult.failure(BluetoothResult.SEND_FAILED);
                        }
                    }
                    if (messageCallback != null) {
                        messageCallback.onSendMessage(socketId, success, result);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // The session was closed and its writer no longer takes work.
            if (messageCallback != null) {
                messageCallback.onSendMessage(socketId, false,
                        BluetoothResult.failure(BluetoothResult.SOCKET_CLOSED));
            }
        }
    }

    public void close() {
        open = false;
        BluetoothSocket current = socket;
        if (current != null) {
            closeQuietly(current);
        }
        writer.shutdown();
    }

    private void report(BluetoothResult.Status status) {
        BluetoothCallback l = listener;
        if (l != null) {
            l.onError(socketId, status);
        }
    }

    private static void closeQuietly(BluetoothSocket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // The socket is dropped either way.
        }
    }
}
