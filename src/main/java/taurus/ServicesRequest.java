/*
 * Runs GATT service discovery again on a connected device and answers the new GattProfile; a
 * discovery that fails or runs out of time is retried retryCount times.
 */
package taurus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;

import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception.SystemException;

public class ServicesRequest extends BleRequest<GattProfile> {

    int mRetryCount;

    @SuppressLint("MissingPermission")
    @Override
    void start(BluetoothLeCentral central, BluetoothGatt gatt) {
        if (gatt == null || !gatt.discoverServices()) {
            central.fail(this, new SystemException("discoverServices refused"));
        }
    }

    @Override
    void onServicesDiscovered(BluetoothLeCentral central, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            central.complete(this, central.getSession().getProfile());
        } else if (!onTimeout(central, central.getGatt())) {
            central.fail(this, new SystemException("service discovery failed, status " + status));
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    boolean onTimeout(BluetoothLeCentral central, BluetoothGatt gatt) {
        if (mRetryCount <= 0 || gatt == null) {
            return false;
        }
        mRetryCount--;
        return gatt.discoverServices();
    }

    public static class Builder {
        private final ServicesRequest mRequest = new ServicesRequest();

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setTimeout(long timeout) {
            mRequest.mTimeout = timeout;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            mRequest.mRetryCount = retryCount;
            return this;
        }

        public ServicesRequest build() {
            return mRequest;
        }
    }
}
