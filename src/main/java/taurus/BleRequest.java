/*
 * One GATT operation that a BluetoothLeCentral runs for BluetoothLeService (connect, discover
 * services, read, write, notify, MTU, RSSI, disconnect). The central runs its requests one at a
 * time on the main looper: start sends the operation, the GATT events of the device come back
 * through the on* hooks, and the request ends with complete or fail on the central, which answers
 * its RequestCallback (onSuccess, or onFailed with TimeoutException / SystemException).
 */
package taurus;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception.SystemException;

public abstract class BleRequest<T> {

    static final long DEFAULT_TIMEOUT = 10000L;

    RequestCallback<T> mCallback;
    long mTimeout = DEFAULT_TIMEOUT;

    public void setCallback(RequestCallback<T> callback) {
        mCallback = callback;
    }

    /** Sends the operation; gatt is null while the central has no link. */
    abstract void start(BluetoothLeCentral central, BluetoothGatt gatt);

    void onConnectionStateChange(BluetoothLeCentral central, int status, int newState) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            central.fail(this, new SystemException("disconnected"));
        }
    }

    void onServicesDiscovered(BluetoothLeCentral central, int status) {
    }

    void onCharacteristicRead(BluetoothLeCentral central, BluetoothGattCharacteristic characteristic, int status) {
    }

    void onCharacteristicWrite(BluetoothLeCentral central, BluetoothGattCharacteristic characteristic, int status) {
    }

    void onDescriptorWrite(BluetoothLeCentral central, BluetoothGattDescriptor descriptor, int status) {
    }

    void onMtuChanged(BluetoothLeCentral central, int mtu, int status) {
    }

    void onReadRemoteRssi(BluetoothLeCentral central, int rssi, int status) {
    }

    /** The request's time ran out; returns true when it started over instead of failing. */
    boolean onTimeout(BluetoothLeCentral central, BluetoothGatt gatt) {
        return false;
    }

    /** Looks up a characteristic in the discovered profile, failing the request when it is absent. */
    BluetoothGattCharacteristic findCharacteristic(BluetoothLeCentral central, java.util.UUID service, java.util.UUID characteristic) {
        GattProfile profile = central.getSession().getProfile();
        BluetoothGattCharacteristic c = profile != null ? profile.getCharacteristic(service, characteristic) : null;
        if (c == null) {
            central.fail(this, new SystemException("characteristic not found"));
        }
        return c;
    }
}
