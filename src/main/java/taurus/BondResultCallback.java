/*
 * Told how a bond request (create, remove or check) for the device with the given address ended.
 */
package taurus;

public interface BondResultCallback {
    void onResult(String address, BluetoothResult result);
}
