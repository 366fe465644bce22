/*
 * One service of the peripheral's GATT server: the system service it wraps (getNativeObject) and the
 * answers to the centrals' requests on its characteristics, sent through the server it was added to
 * (attachServer). A read gets the characteristic's value from the asked offset; a write stores the
 * value at the offset; a notification switch is kept in the characteristic's configuration
 * descriptor. Writes and switches are answered when the central asked for a response.
 */
package taurus;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;

public class GattServiceWrapper {

    private final BluetoothGattService service;
    private AbstractGattServer server;

    public GattServiceWrapper(BluetoothGattService service) {
        this.service = service;
    }

    /** The wrapped BluetoothGattService. */
    public Object getNativeObject() {
        return service;
    }

    /** The server this service was added to; its answers go out through it. */
    public void attachServer(AbstractGattServer server) {
        this.server = server;
    }

    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
            BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue();
        if (offset < 0 || offset > value.length) {
            sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
            return;
        }
        sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, Arrays.copyOfRange(value, offset, value.length));
    }

    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
            BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded,
            int offset, byte[] value) {
        byte[] old = characteristic.getValue() == null ? new byte[0] : characteristic.getValue();
        byte[] data = value == null ? new byte[0] : value;
        int status = BluetoothGatt.GATT_SUCCESS;
        if (offset < 0 || offset > old.length) {
            status = BluetoothGatt.GATT_INVALID_OFFSET;
        } else {
            byte[] stored = Arrays.copyOf(old, offset + data.length);
            System.arraycopy(data, 0, stored, offset, data.length);
            characteristic.setValue(stored);
        }
        if (responseNeeded) {
            sendResponse(device, requestId, status, offset, value);
        }
    }

    public void onCharacteristicNotifyRequest(BluetoothDevice device, int requestId, boolean enable,
            boolean responseNeeded, BluetoothGattCharacteristic characteristic, int offset, byte[] value) {
        BluetoothGattDescriptor config = characteristic.getDescriptor(AbstractGattServer.CLIENT_CHARACTERISTIC_CONFIG);
        if (config != null) {
            config.setValue(value);
        }
        if (responseNeeded) {
            sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        }
    }

    private void sendResponse(BluetoothDevice device, int requestId, int status, int offset, byte[] value) {
        Object nativeServer = server == null ? null : server.getNativeObject();
        if (nativeServer instanceof BluetoothGattServer) {
            ((BluetoothGattServer) nativeServer).sendResponse(device, requestId, status, offset, value);
        }
    }
}
