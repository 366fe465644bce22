/*
 * Told how pairing (bonding) with a Bluetooth device ended: success, failure or timeout, as the
 * result codes of BluetoothBond.
 */
package taurus;

public interface BondStateCallback {
    void onBondStateChanged(int code);
}
