/*
 * Reads the value of one characteristic of a connected device; answers the characteristic with
 * its new value.
 */
package taurus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception.SystemException;

import java.util.UUID;

public class ReadRequest extends BleRequest<BluetoothGattCharacteristic> {

    UUID mServiceUuid;
    UUID mCharacteristicUuid;

    @SuppressLint("MissingPermission")
    @Override
    void start(BluetoothLeCentral central, BluetoothGatt gatt) {
        BluetoothGattCharacteristic c = findCharacteristic(central, mServiceUuid, mCharacteristicUuid);
        if (c != null && (gatt == null || !gatt.readCharacteristic(c))) {
            central.fail(this, new SystemException("readCharacteristic refused"));
        }
    }

    @Override
    void onCharacteristicRead(BluetoothLeCentral central, BluetoothGattCharacteristic characteristic, int status) {
        if (!characteristic.getUuid().equals(mCharacteristicUuid)) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            central.complete(this, characteristic);
        } else {
            central.fail(this, new SystemException("read failed, status " + status));
        }
    }

    public static class Builder {
        private final ReadRequest mRequest = new ReadRequest();

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setServiceUuid(UUID uuid) {
            mRequest.mServiceUuid = uuid;
            return this;
        }

        public Builder setCharacteristicUuid(UUID uuid) {
            mRequest.mCharacteristicUuid = uuid;
            return this;
        }

        public ReadRequest build() {
            return mRequest;
        }
    }
}
