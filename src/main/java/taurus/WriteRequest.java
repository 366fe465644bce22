/*
 * Writes bytes to one characteristic of a connected device, with response when the
 * characteristic allows it and without otherwise; answers the characteristic once written.
 */
package taurus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;

import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception.SystemException;

import java.util.UUID;

public class WriteRequest extends BleRequest<BluetoothGattCharacteristic> {

    UUID mServiceUuid;
    UUID mCharacteristicUuid;
    byte[] mData;

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    @Override
    void start(BluetoothLeCentral central, BluetoothGatt gatt) {
        BluetoothGattCharacteristic c = findCharacteristic(central, mServiceUuid, mCharacteristicUuid);
        if (c == null) {
            return;
        }
        int type = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        boolean sent;
        if (gatt == null) {
            sent = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sent = gatt.writeCharacteristic(c, mData, type) == BluetoothStatusCodes.SUCCESS;
        } else {
            c.setWriteType(type);
            c.setValue(mData);
            sent = gatt.writeCharacteristic(c);
        }
        if (!sent) {
            central.fail(this, new SystemException("writeCharacteristic refused"));
        }
    }

    @Override
    void onCharacteristicWrite(BluetoothLeCentral central, BluetoothGattCharacteristic characteristic, int status) {
        if (!characteristic.getUuid().equals(mCharacteristicUuid)) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            central.complete(this, characteristic);
        } else {
            central.fail(this, new SystemException("write failed, status " + status));
        }
    }

    public static class Builder {
        private final WriteRequest mRequest = new WriteRequest();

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

        public Builder setData(byte[] data) {
            mRequest.mData = data;
            return this;
        }

        public WriteRequest build() {
            return mRequest;
        }
    }
}
