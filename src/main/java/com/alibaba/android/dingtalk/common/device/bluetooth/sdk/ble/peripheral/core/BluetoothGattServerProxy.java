/*
 * Wraps an Android BluetoothGattServer as a peripheral-side server. open creates the native server
 * with this object as its callback, addService registers GattServiceWrapper objects one at a time,
 * and incoming GATT requests are routed to the wrapper whose service UUID owns the target
 * characteristic. Registration is asynchronous: addService stores the wrapper and its callback in
 * pendingService, the system's onServiceAdded result is posted to the main-looper handler, and
 * handleMessage attaches the wrapper, indexes it by UUID and reports the result. Connection
 * changes maintain the connected-device list and fan out to services and an external listener, and
 * MTU changes record the per-device payload size that getMaxPayloadSize returns.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.peripheral.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.AbstractGattServer;
import taurus.ByteUtils;
import taurus.DeviceConnectionListener;
import taurus.GattServiceWrapper;
import taurus.MtuChangeListener;
import taurus.ServiceAddCallback;
import taurus.TagLogger;

public class BluetoothGattServerProxy extends AbstractGattServer implements Handler.Callback {

    private static final String LOG_TAG = "Bluetooth#BluetoothGattServerProxy";
    private static final int MSG_SERVICE_ADDED = 1;
    /**
     * Payload bytes assumed for a connected device before any MTU change has been reported for it.
     */
    private static final int DEFAULT_PAYLOAD_SIZE = 20;

    private BluetoothGattServer gattServer;
    /**
     * Holds the single registration in flight. While it is non-null, further addService calls fail
     * until handleMessage consumes it or removeService clears it.
     */
    private Pair<GattServiceWrapper, ServiceAddCallback> pendingService;
    private DeviceConnectionListener connectionListener;
    private MtuChangeListener mtuListener;

    /**
     * Registered services keyed by service UUID. This is the routing table for read, write and
     * notify requests and the set told about connection changes.
     */
    private Map<UUID, GattServiceWrapper> servicesByUuid = new ConcurrentHashMap<>();
    /**
     * Copy-on-write so connection callbacks can modify it while callers iterate the list from
     * getConnectedDevices, which hands out this live instance rather than a snapshot.
     */
    private List<BluetoothDevice> connectedDevices = new CopyOnWriteArrayList<>();
    /**
     * Usable payload per device, stored as MTU minus 3. Entries are dropped on disconnect, and
     * getMaxPayloadSize checks connectedDevices first.
     */
    private Map<BluetoothDevice, Integer> deviceMtus = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper so pendingService is read and cleared on one thread, whichever
     * thread delivers onServiceAdded.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    public BluetoothGattServerProxy(Context context) {
        super(context);
    }

    @Override
    public boolean open() {
        BluetoothManager manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            return false;
        }
        // Passing this registers the proxy as the server callback, so the overrides below receive
        // this server's events. A null result means the server could not be opened and every later
        // operation stays a no-op or fails.
        gattServer = manager.openGattServer(getContext(), this);
        return gattServer != null;
    }

    @Override
    public Object getNativeObject() {
        return getGattServer();
    }

    @Override
    public void addService(GattServiceWrapper service, ServiceAddCallback listener) {
        // Fails at once if open has not succeeded or another registration still awaits its
        // onServiceAdded result. Callers must wait for the callback before adding the next
        // service.
        if (pendingService != null || gattServer == null) {
            listener.onResult(false);
            return;
        }

        BluetoothGattService gattService = (BluetoothGattService) service.getNativeObject();
        // A service whose UUID is already on the native server is rejected rather than added
        // twice.
        if (gattServer.getService(gattService.getUuid()) != null) {
            listener.onResult(false);
            return;
        }

        // Recorded before the native call so the asynchronous added-result finds a pending entry
        // to complete.
        pendingService = new Pair<>(service, listener);
        gattServer.addService(gattService);
    }

    @Override
    public boolean removeService(GattServiceWrapper service) {
        if (gattServer == null) {
            return true;
        }
        // Dropping the pending pair makes handleMessage ignore a later added-result for an
        // in-flight registration, so that registration's callback is never invoked.
        pendingService = null;
        BluetoothGattService gattService = (BluetoothGattService) service.getNativeObject();
        servicesByUuid.remove(gattService.getUuid());
        return gattServer.removeService(gattService);
    }

    @Override
    public void clearServices() {
        if (gattServer == null) {
            return;
        }
        gattServer.clearServices();
    }

    @Override
    public void close() {
        if (gattServer == null) {
            return;
        }
        gattServer.clearServices();
        gattServer.close();
    }

    @Override
    public void setConnectionListener(DeviceConnectionListener listener) {
        this.connectionListener = listener;
    }

    @Override
    public void setMtuListener(MtuChangeListener listener) {
        this.mtuListener = listener;
    }

    @Override
    public int getMaxPayloadSize(BluetoothDevice device) {
        // Example: a connected device that reported MTU 185 yields 182, a connected device with no
        // MTU report yields 20, and a device not in the connected list yields 0.
        if (!connectedDevices.contains(device)) {
            return 0;
        }
        // Read once: a disconnect on a binder thread may remove the entry between two reads.
        Integer payload = deviceMtus.get(device);
        return payload == null ? DEFAULT_PAYLOAD_SIZE : payload;
    }

    @Override
    public List<BluetoothDevice> getConnectedDevices() {
        return connectedDevices;
    }

    public BluetoothGattServer getGattServer() {
        return gattServer;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_SERVICE_ADDED) {
            // onServiceAdded boxed the GATT status into msg.obj.
            int status = (int) msg.obj;
            Pair<GattServiceWrapper, ServiceAddCallback> pair = pendingService;
            // With no pending registration, because it was removed or never requested, the result
            // is dropped.
            if (pair == null) {
                return true;
            }
            GattServiceWrapper service = pair.first;
            ServiceAddCallback listener = pendingService.second;
            if (service == null || listener == null) {
                return true;
            }
            // Attaching and indexing happen only for GATT_SUCCESS; the callback then receives true
            // only for GATT_SUCCESS.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                service.attachServer(this);
                servicesByUuid.put(((BluetoothGattService) service.getNativeObject()).getUuid(), service);
            }
            listener.onResult(status == BluetoothGatt.GATT_SUCCESS);
            // Cleared last so the next addService call can proceed.
            pendingService = null;
        }
        return true;
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        super.onServiceAdded(status, service);

        // The result is posted to the main-looper handler rather than handled here, keeping all
        // pendingService access on that thread.
        Message msg = Message.obtain();
        msg.what = MSG_SERVICE_ADDED;
        msg.obj = status;
        handler.sendMessage(msg);
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        TagLogger.logMessage(LOG_TAG, "onConnectionStateChange#device:" + device.getAddress() + ",status:" + status +
                ",newState:" + newState);
        // Any state other than STATE_CONNECTED, including connecting or disconnecting, counts as
        // not connected and removes the device. The contains check keeps the list free of
        // duplicates.
        boolean connected = newState == BluetoothProfile.STATE_CONNECTED;
        if (!connected) {
            connectedDevices.remove(device);
            deviceMtus.remove(device);
        } else if (!connectedDevices.contains(device)) {
            connectedDevices.add(device);
        }
        // Services that implement DeviceConnectionListener hear about the change before the
        // external listener.
        for (GattServiceWrapper service : servicesByUuid.values()) {
            if (service instanceof DeviceConnectionListener) {
                ((DeviceConnectionListener) service).onConnectionStateChanged(device, connected);
            }
        }
        if (connectionListener != null) {
            connectionListener.onConnectionStateChanged(device, connected);
        }
    }

    @Override
    public void onCharacteristicNotifyRequest(BluetoothDevice device, int requestId, boolean enable,
            boolean responseNeeded, BluetoothGattCharacteristic characteristic,
            int offset, byte[] value) {

        TagLogger.logMessage(LOG_TAG, "onCharacteristicNotifyRequest#device:" + device.getAddress() + ",requestId:" + requestId +
                ",enable:" + enable + ",responseNeeded:" + responseNeeded + ",characteristic:" + characteristic.getUuid().toString() +
                ",offset:" + offset + ",value:" + ByteUtils.toHexString(value));
        // Requests are routed by the characteristic's parent service UUID. For a service not
        // registered through addService the request is dropped here, and this class sends no
        // response.
        UUID serviceUuid = characteristic.getService().getUuid();
        GattServiceWrapper service = servicesByUuid.get(serviceUuid);
        if (service == null) {
            return;
        }
        service.onCharacteristicNotifyRequest(device, requestId, enable, responseNeeded, characteristic, offset, value);

    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId,
            int offset, BluetoothGattCharacteristic characteristic) {
        TagLogger.logMessage(LOG_TAG, "onCharacteristicReadRequest#device:" + device.getAddress() + ",requestId:" + requestId +
                ",offset:" + offset + ",characteristic:" + characteristic.getUuid().toString());
        UUID serviceUuid = characteristic.getService().getUuid();
        GattServiceWrapper service = servicesByUuid.get(serviceUuid);
        if (service == null) {
            return;
        }
        service.onCharacteristicReadRequest(device, requestId, offset, characteristic);
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic,
                                             boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        TagLogger.logMessage(LOG_TAG, "onCharacteristicWriteRequest#device:" + device.getAddress() + ",requestId:" + requestId +
                ",responseNeeded:" + responseNeeded + ",characteristic:" + characteristic.getUuid().toString() +
                ",offset:" + offset + ",value:" + ByteUtils.toHexString(value));
        UUID serviceUuid = characteristic.getService().getUuid();
        GattServiceWrapper service = servicesByUuid.get(serviceUuid);
        if (service == null) {
            return;
        }
        service.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
    }


    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId,
            BluetoothGattDescriptor descriptor, boolean preparedWrite,
            boolean responseNeeded, int offset, byte[] value) {
        // AbstractGattServer's handling runs first; this override only adds logging and does not
        // route descriptor writes to a service wrapper.
        super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
        TagLogger.logMessage(LOG_TAG, "onDescriptorWriteRequest#device:" + device.getAddress() + ",requestId:" + requestId +
                ",responseNeeded:" + responseNeeded + ",descriptor:" + descriptor.getUuid().toString() +
                ",offset:" + offset + ",value:" + ByteUtils.toHexString(value));
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId,
            int offset, BluetoothGattDescriptor descriptor) {
        // Descriptor reads are only logged, and no response is sent from here.
        TagLogger.logMessage(LOG_TAG, "onDescriptorReadRequest#device:" + device.getAddress() + ",requestId:" + requestId +
                ",descriptor:" + descriptor.getUuid().toString());
    }

    @Override
    public void onConnectionUpdated(BluetoothDevice device, int interval, int latency, int timeout, int status) {
        TagLogger.logMessage(LOG_TAG, "onConnectionUpdated#device:" + device.getAddress() + ",interval:" + interval +
                ",latency:" + latency + ",timeout:" + timeout + ",status:" + status);
    }

    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
        TagLogger.logMessage(LOG_TAG, "onExecuteWrite#device:" + device.getAddress() + ",requestId:" + requestId +
                ",execute:" + execute);

    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu) {
        TagLogger.logMessage(LOG_TAG, "onNotificationSent#device:" + device.getAddress() + ",mtu:" + mtu);
        // usable payload is the MTU minus the 3-byte ATT header
        deviceMtus.put(device, mtu - 3);
        // The listener receives the raw MTU, while the stored value already has the header
        // removed.
        if (mtuListener != null) {
            mtuListener.onMtuChanged(device, mtu);
        }
    }

    @Override
    public void onPhyUpdate(BluetoothDevice device, int txPhy, int rxPhy, int status) {
        TagLogger.logMessage(LOG_TAG, "onPhyUpdate#device:" + device.getAddress() + ",txPhy:" + txPhy +
                ",rxPhy:" + rxPhy + ",status:" + status);
    }

    @Override
    public void onNotificationSent(BluetoothDevice device, int status) {
        TagLogger.logMessage(LOG_TAG, "onNotificationSent#device:" + device.getAddress() + ",status:" + status);
    }

    @Override
    public void onPhyRead(BluetoothDevice device, int txPhy, int rxPhy, int status) {
        TagLogger.logMessage(LOG_TAG, "onPhyRead#device:" + device.getAddress() + ",txPhy:" + txPhy +
                ",rxPhy:" + rxPhy + ",status:" + status);
    }
}
