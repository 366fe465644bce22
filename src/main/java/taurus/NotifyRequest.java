/*
 * Turns notification (or indication, when that is what the characteristic offers) of one
 * characteristic on or off: the local subscription, then the client configuration descriptor on
 * the device. While on, each new value goes to the request's CharacteristicChangedListener.
 * Answers true once the descriptor is written (at once when the characteristic has none).
 */
package taurus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;

import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception.SystemException;

import java.util.UUID;

public class NotifyRequest extends BleRequest<Boolean> {

    /** The client characteristic configuration descriptor. */
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    UUID mServiceUuid;
    UUID mCharacteristicUuid;
    UUID mDescriptorUuid;
    boolean mEnable;
    CharacteristicChangedListener mListener;

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    @Override
    void start(BluetoothLeCentral central, BluetoothGatt gatt) {
        BluetoothGattCharacteristic c = findCharacteristic(central, mServiceUuid, mCharacteristicUuid);
        if (c == null) {
            return;
        }
        if (gatt == null || !gatt.setCharacteristicNotification(c, mEnable)) {
            central.fail(this, new SystemException("setCharacteristicNotification refused"));
            return;
        }
        central.setNotifyListener(c, mEnable ? mListener : null);
        BluetoothGattDescriptor descriptor = c.getDescriptor(mDescriptorUuid != null ? mDescriptorUuid : CLIENT_CONFIG);
        if (descriptor == null) {
            central.complete(this, Boolean.TRUE);
            return;
        }
        byte[] value;
        if (!mEnable) {
            value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        } else if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        } else {
            value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
        }
        boolean sent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sent = gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
        } else {
            descriptor.setValue(value);
            sent = gatt.writeDescriptor(descriptor);
        }
        if (!sent) {
            central.fail(this, new SystemException("writeDescriptor refused"));
        }
    }

    @Override
    void onDescriptorWrite(BluetoothLeCentral central, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            central.complete(this, Boolean.TRUE);
        } else {
            central.fail(this, new SystemException("descriptor write failed, status " + status));
        }
    }

    public static class Builder {
        private final NotifyRequest mRequest = new NotifyRequest();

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

        public Builder setDescriptorUuid(UUID uuid) {
            mRequest.mDescriptorUuid = uuid;
            return this;
        }

        public Builder setEnable(boolean enable) {
            mRequest.mEnable = enable;
            return this;
        }

        public Builder setCallback(CharacteristicChangedListener listener) {
            mRequest.mListener = listener;
            return this;
        }

        public NotifyRequest build() {
            return mRequest;
        }
    }
}
