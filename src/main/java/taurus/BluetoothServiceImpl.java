/*
 * Drives Android Bluetooth discovery, bonding and socket sessions behind one service object.
 * Sessions live in a map keyed by caller-chosen socket ids, while discovery, connection and bond
 * broadcasts are handled by three receivers. The caller's callback is wrapped in setCallback, and
 * that wrapper is what the receivers and every new session report to, so events are logged before
 * they are forwarded. initialize must run before startDiscovery, whose permission check reads the
 * stored Context, and setCallback before socket calls, whose error paths call the callback;
 * release closes all sessions and lets initialize run again.
 */
package taurus;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.common.device.bluetooth.bt.BluetoothBondReceiver;
import com.alibaba.android.dingtalk.common.device.bluetooth.bt.BluetoothConnectionReceiver;
import com.alibaba.android.dingtalk.common.device.bluetooth.bt.BluetoothDeviceMirror;
import com.alibaba.android.dingtalk.common.device.bluetooth.bt.BluetoothDiscoveryReceiver;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothServiceImpl implements BluetoothService {
    private static final String TAG = "Bluetooth#BluetoothServiceImpl";
    /**
     * Sessions by socket id; iteration over a ConcurrentHashMap is weakly consistent, so the loops
     * here do not fail while the disconnect handler or closeSocket removes entries.
     */
    private Map<String, SocketSession> socketMap = new ConcurrentHashMap<>();
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDiscoveryReceiver discoveryReceiver;
    private BluetoothConnectionReceiver connectionReceiver;
    private BluetoothBondReceiver bondReceiver;
    /**
     * Holds the wrapper built by wrapCallback, never the raw caller callback; it is read when a
     * session is created, so each session keeps the wrapper that was current at that moment.
     */
    private BluetoothCallback callback;
    private Context context;
    /**
     * Set by initialize and cleared by release, so the receivers are set up once between those two
     * calls.
     */
    private AtomicBoolean initialized;

    public BluetoothServiceImpl() {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.discoveryReceiver = new BluetoothDiscoveryReceiver();
        this.connectionReceiver = new BluetoothConnectionReceiver();
        this.bondReceiver = new BluetoothBondReceiver();
        this.initialized = new AtomicBoolean(false);
    }

    @Override
    public void initialize(Context context) {
        // Calls made while already initialized are ignored, even with a different Context; the
        // discovery receiver is only initialised here, while the connection and bond receivers are
        // also registered.
        if (!this.initialized.get()) {
            this.context = context;
            this.discoveryReceiver.init(context);
            this.connectionReceiver.init(context);
            this.bondReceiver.init(context);
            this.connectionReceiver.register();
            this.bondReceiver.register();
            this.initialized.set(true);
        }
    }

    @Override
    public void setCallback(BluetoothCallback callback) {
        // The bond receiver is not given this listener; bonding calls are passed their own
        // BondResultCallback instead.
        this.callback = this.wrapCallback(callback);
        this.discoveryReceiver.setListener(this.callback);
        this.connectionReceiver.setListener(this.callback);
    }

    @Override
    public void sendMessage(String socketId, byte[] data, MessageCallback messageCallback) {
        SocketSession socketSession = this.socketMap.get(socketId);
        // An unknown id is reported twice: to the shared callback and, as a failed send, to the
        // per-message callback.
        if (socketSession == null) {
            this.callback.onError(socketId, BluetoothResult.SOCKET_NOT_FOUND);
            messageCallback.onSendMessage(socketId, false, BluetoothResult.failure(BluetoothResult.SOCKET_NOT_FOUND));
        } else {
            socketSession.send(data, messageCallback);
        }
    }

    @Override
    public BluetoothResult createSocket(String macAddress, String socketId, ConnectionOptions connectionOptions) {
        SocketSession socketSession = this.socketMap.get(socketId);
        // A duplicate id fails with SOCKET_EXISTS and leaves the existing session untouched.
        if (socketSession != null) {
            this.callback.onError(socketId, BluetoothResult.SOCKET_EXISTS);
            return BluetoothResult.failure(BluetoothResult.SOCKET_EXISTS);
        } else {
            socketSession = new SocketSession(socketId);
            // The listener is set before open, so anything the session reports while opening
            // reaches the wrapper; the session is stored only after open returns, and success is
            // returned without looking at what open did.
            socketSession.setListener(this.callback);
            socketSession.open(macAddress, connectionOptions);
            this.socketMap.put(socketId, socketSession);
            return BluetoothResult.success();
        }
    }

    @Override
    public Collection<BluetoothDeviceMirror> getScannedDevices() {
        return this.discoveryReceiver.getDevices();
    }

    @Override
    public List<BluetoothDeviceMirror> getConnectedDevices() {
        List<BluetoothDeviceMirror> deviceMirrors = new ArrayList<>();
        Iterator<SocketSession> iterator = this.socketMap.values().iterator();

        while(iterator.hasNext()) {
            SocketSession session = iterator.next();
            // Only sessions with a socket, a remote device and isOpen true count; for example,
            // three sessions where one has no socket and one is closed give a list of one freshly
            // built mirror.
            if (session.getSocket() != null && session.getSocket().getRemoteDevice() != null) {
                BluetoothDevice device = session.getSocket().getRemoteDevice();
                if (session.isOpen()) {
                    deviceMirrors.add(BluetoothDeviceMirror.createMirror(device));
                }
            }
        }

        return deviceMirrors;
    }

    @Override
    public void sendDataToDevice(String macAddress, byte[] data, int serviceType, BondResultCallback bondCallback) {
        BluetoothDevice device = BluetoothAdapter.checkBluetoothAddress(macAddress) ? this.bluetoothAdapter.getRemoteDevice(macAddress) : null;
        // On a null device only the BondResultCallback hears DEVICE_NOT_FOUND; the shared
        // callback is not told.
        if (device == null) {
            bondCallback.onResult(macAddress, BluetoothResult.failure(BluetoothResult.DEVICE_NOT_FOUND));
        } else {
            // Bonding and handing over the data for serviceType are left to the bond receiver.
            this.bondReceiver.createBond(device, data, serviceType, bondCallback);
        }

    }

    @Override
    public void bondDevice(String macAddress, BondResultCallback bondCallback) {
        BluetoothDevice device = BluetoothAdapter.checkBluetoothAddress(macAddress) ? this.bluetoothAdapter.getRemoteDevice(macAddress) : null;
        if (device == null) {
            bondCallback.onResult(macAddress, BluetoothResult.failure(BluetoothResult.DEVICE_NOT_FOUND));
        } else {
            // Unlike sendDataToDevice, this only asks the bond receiver to check the bond state,
            // with no payload.
            this.bondReceiver.checkBondState(device, bondCallback);
        }

    }

    @Override
    public List<BluetoothDeviceMirror> getBondedDevices() {
        return this.bondReceiver.getBondedDevices2();
    }

    @Override
    public boolean isDiscovering() {
        return this.bluetoothAdapter.isDiscovering();
    }

    @Override
    public BluetoothResult connectSocket(String socketId) {
        SocketSession socketSession = this.socketMap.get(socketId);
        if (socketSession == null) {
            this.callback.onError(socketId, BluetoothResult.SOCKET_NOT_FOUND);
            return BluetoothResult.failure(BluetoothResult.SOCKET_NOT_FOUND);
        } else if (socketSession.getSocket() != null && socketSession.getSocket().isConnected()) {
            return BluetoothResult.success();
        } else {
            // Ongoing discovery is cancelled first, since Android discovery slows down socket
            // connections.
            if (this.bluetoothAdapter.isDiscovering()) {
                this.stopDiscovery();
            }

            // Success is returned as soon as connect is invoked; this method neither waits for nor
            // checks the outcome.
            socketSession.connect();
            return BluetoothResult.success();
        }
    }

    @Override
    public BluetoothResult closeSocket(String socketId) {
        // removeSocket both removes and closes the session; the closed state is then announced
        // through the wrapper with SOCKET_CLOSED.
        if (!this.removeSocket(socketId)) {
            this.callback.onError(socketId, BluetoothResult.SOCKET_NOT_FOUND);
            return BluetoothResult.failure(BluetoothResult.SOCKET_NOT_FOUND);
        } else {
            this.callback.onSocketStateChanged(socketId, false, BluetoothResult.SOCKET_CLOSED);
            return BluetoothResult.success();
        }
    }

    private boolean removeSocket(String socketId) {
        // The entry is removed before close, so the disconnect handler can no longer find this
        // session by address while it closes.
        SocketSession socketSession = this.socketMap.remove(socketId);
        if (socketSession == null) {
            return false;
        } else {
            socketSession.close();
            return true;
        }
    }

    @Override
    public BluetoothResult startDiscovery(boolean continues, int scanPeriod) {
        // On API 23 and later the permission check uses the Context stored by initialize; a denial
        // returns before the adapter or receiver is touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.isGranted(this.context)) {
            return BluetoothResult.failure(BluetoothResult.PERMISSION_DENIED);
        } else {
            // A running discovery is stopped and started again, so a second call resets the scan
            // with the new continues and scanPeriod values.
            if (this.bluetoothAdapter.isDiscovering()) {
                this.stopDiscovery();
            }

            this.discoveryReceiver.startScan(continues, scanPeriod);
            this.bluetoothAdapter.startDiscovery();
            return BluetoothResult.success();
        }
    }

    @Override
    public BluetoothResult stopDiscovery() {
        // Always returns success; connectSocket, startDiscovery and release call this internally
        // and ignore the result.
        this.discoveryReceiver.stopScan();
        this.bluetoothAdapter.cancelDiscovery();
        return BluetoothResult.success();
    }

    @Override
    public void release() {
        // The flag is cleared first so a later initialize repeats the receiver setup.
        this.initialized.set(false);
        this.stopDiscovery();
        this.discoveryReceiver.destroy();
        this.bondReceiver.destroy();
        this.connectionReceiver.destroy();
        // Sessions are closed directly rather than through closeSocket, so release itself emits no
        // SOCKET_CLOSED events; the map is emptied afterwards.
        Iterator<SocketSession> iterator = this.socketMap.values().iterator();

        while(iterator.hasNext()) {
            SocketSession socketSession = iterator.next();
            socketSession.close();
        }

        this.socketMap.clear();
    }

    // Wraps the callback to log every event and to drop the socket of a device that disconnected.
    private BluetoothCallback wrapCallback(final BluetoothCallback callback) {
        // Each method logs under the tag and forwards its arguments unchanged to the caller's
        // callback; only onConnectionChanged does further work after forwarding.
        return new BluetoothCallback() {
            @Override
            public void onError(String socketId, BluetoothResult.Status status) {
                TagLogger.logMessage("Bluetooth#BluetoothServiceImpl", "onError#socketId:" + socketId + "; code:" + status.code + "；message" + status.message);
                callback.onError(socketId, status);
            }

            @Override
            public void onConnectionChanged(String address, boolean isConnected) {
                TagLogger.logMessage("Bluetooth#BluetoothServiceImpl", "onConnectionChanged#address:" + address + "; isConnected:" + isConnected);
                // The caller hears the change before any session is dropped, and only the first
                // session whose socket's remote address matches is picked.
                callback.onConnectionChanged(address, isConnected);
                String socketId = null;
                Iterator iterator = BluetoothServiceImpl.this.socketMap.values().iterator();

                while(iterator.hasNext()) {
                    SocketSession socketSession = (SocketSession)iterator.next();
                    if (socketSession.getSocket() != null && TextUtils.equals(socketSession.getSocket().getRemoteDevice().getAddress(), address)) {
                        socketId = socketSession.getSocketId();
                        break;
                    }
                }

                // A connect event only logs and forwards; on a disconnect, with session s1 open to
                // address X, onConnectionChanged(X, false) forwards the event, removes s1, reports
                // s1 closed with DISCONNECTED and then closes it.
                if (!isConnected) {
                    if (!TextUtils.isEmpty(socketId)) {
                        SocketSession socketSession = BluetoothServiceImpl.this.socketMap.remove(socketId);
                        if (socketSession != null) {
                            if (socketSession.isOpen()) {
                                // This goes through the stored wrapper rather than the captured
                                // callback, so the DISCONNECTED event is also logged by
                                // onSocketStateChanged before it reaches the caller.
                                BluetoothServiceImpl.this.callback.onSocketStateChanged(socketId, false, BluetoothResult.DISCONNECTED);
                            }

                            socketSession.close();
                        }
                    }
                }
            }

            @Override
            public void onSocketStateChanged(String socketId, boolean isOpen, BluetoothResult.Status status) {
                TagLogger.logMessage("Bluetooth#BluetoothServiceImpl", "onSocketStateChanged#socketId:" + socketId + ",isOpen:" + isOpen + ",message:" + status.toString());
                callback.onSocketStateChanged(socketId, isOpen, status);
            }

            @Override
            public void onListening(String socketId) {
                TagLogger.logMessage("Bluetooth#BluetoothServiceImpl", "onListening#socketId:");
                callback.onListening(socketId);
            }

            @Override
            public void onMessage(String socketId, byte[] bytes) {
                // The payload is decoded with the platform default charset only for the log line;
                // the original bytes are forwarded.
                TagLogger.logMessage("Bluetooth#BluetoothServiceImpl", "onMessage#socketId:" + socketId + "; bytes:" + new String(bytes));
                callback.onMessage(socketId, bytes);
            }

            @Override
            public void onSendMessage(String socketId, boolean success, BluetoothResult result) {
                TagLogger.logMessage("Bluetooth#BluetoothServiceImpl", "onSendMessage#socketId:" + socketId + "; success:" + success + "; response：" + result.getMessage());
                callback.onSendMessage(socketId, success, result);
            }

            @Override
            public void onDeviceFound(Collection<BluetoothDeviceMirror> deviceMirrors) {
                // fastjson's JSON.toJSON turns the mirrors into a JSON structure so they can be
                // written into the log text.
                TagLogger.logMessage("Bluetooth#BluetoothServiceImpl", "onDeviceFound#deviceMirrors:" + JSON.toJSON(deviceMirrors));
                callback.onDeviceFound(deviceMirrors);
            }
        };
    }
}
