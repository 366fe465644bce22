/*
 * Asks a connected device for a larger ATT MTU; answers the MTU the device agreed to.
 */
package taurus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;

import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception.SystemException;

public class MtuRequest extends BleRequest<Integer> {

    int mMtu;

    @SuppressLint("MissingPermission")
    @Override
    void start(BluetoothLeCentral central, BluetoothGatt gatt) {
        if (gatt == null || !gatt.requestMtu(mMtu)) {
            central.fail(this, new SystemException("requestMtu refused"));
        }
    }

    @Override
    void onMtuChanged(BluetoothLeCentral central, int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            central.complete(this, mtu);
        } else {
            central.fail(this, new SystemException("mtu failed, status " + status));
        }
    }

    public static class Builder {
        private final MtuRequest mRequest = new MtuRequest();

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setMtu(int mtu) {
            mRequest.mMtu = mtu;
            return this;
        }

        public MtuRequest build() {
            return mRequest;
        }
    }
}
