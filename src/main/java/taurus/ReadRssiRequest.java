/*
 * Reads the signal strength (dBm) of a connected device.
 */
package taurus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;

import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception.SystemException;

public class ReadRssiRequest extends BleRequest<Integer> {

    @SuppressLint("MissingPermission")
    @Override
    void start(BluetoothLeCentral central, BluetoothGatt gatt) {
        if (gatt == null || !gatt.readRemoteRssi()) {
            central.fail(this, new SystemException("readRemoteRssi refused"));
        }
    }

    @Override
    void onReadRemoteRssi(BluetoothLeCentral central, int rssi, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            central.complete(this, rssi);
        } else {
            central.fail(this, new SystemException("rssi failed, status " + status));
        }
    }

    public static class Builder {
        public static Builder newBuilder() {
            return new Builder();
        }

        public ReadRssiRequest build() {
            return new ReadRssiRequest();
        }
    }
}
