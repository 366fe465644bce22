/*
 * Gets the results of a BleScanner scan: each advertisement seen, or why the scan could not run
 * (BleScanner.SCAN_FAILED_*: 1 not supported, 2 Bluetooth off, 3 no permission, 4 system error).
 */
package taurus;

import android.bluetooth.BluetoothDevice;

public interface ScanCallback {

    void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onScanFailed(int errorCode);
}
