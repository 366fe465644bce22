/*
 * Connects a BluetoothLeCentral's device over GATT and discovers its services; answers the
 * discovered GattProfile. The link must come up within connectTimeout and the whole request end
 * within timeout (10 s when none is given).
 */
package taurus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception.SystemException;

public class ConnectRequest extends BleRequest<GattProfile> {

    long mConnectTimeout;

    @Override
    void start(BluetoothLeCentral central, BluetoothGatt gatt) {
        central.connectGatt(this, mConnectTimeout);
    }

    @SuppressLint("MissingPermission")
    @Override
    void onConnectionStateChange(BluetoothLeCentral central, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            central.cancelConnectTimeout();
            if (!central.getGatt().discoverServices()) {
                central.fail(this, new SystemException("discoverServices refused"));
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            central.fail(this, new SystemException("connect failed, status " + status));
        }
    }

    @Override
    void onServicesDiscovered(BluetoothLeCentral central, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            central.complete(this, central.getSession().getProfile());
        } else {
            central.fail(this, new SystemException("service discovery failed, status " + status));
        }
    }

    public static class Builder {
        private final ConnectRequest mRequest = new ConnectRequest();

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setTimeout(long timeout) {
            if (timeout > 0) {
                mRequest.mTimeout = timeout;
            }
            return this;
        }

        public Builder setConnectTimeout(long connectTimeout) {
            mRequest.mConnectTimeout = connectTimeout;
            return this;
        }

        public ConnectRequest build() {
            return mRequest;
        }
    }
}
