/*
 * Pairing (bonding) helpers for a Bluetooth device: start pairing, answer a PIN request, and the
 * two steps the public API lacks, removing a bond and cancelling a pairing in progress, which go
 * through the device's hidden methods. Each answers whether the system accepted the request.
 */
package taurus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

@SuppressLint("MissingPermission")
public class BluetoothBondUtils {

    public static boolean createBond(BluetoothDevice device) {
        return device != null && device.createBond();
    }

    public static boolean setPin(BluetoothDevice device, byte[] pin) {
        return device != null && pin != null && device.setPin(pin);
    }

    public static boolean removeBond(BluetoothDevice device) {
        return invokeHidden(device, "removeBond");
    }

    public static boolean cancelBondProcess(BluetoothDevice device) {
        return invokeHidden(device, "cancelBondProcess");
    }

    private static boolean invokeHidden(BluetoothDevice device, String method) {
        if (device == null) {
            return false;
        }
        try {
            Object result = BluetoothDevice.class.getMethod(method).invoke(device);
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            TagLogger.logMessage("BluetoothBondUtils", method + " failed: " + e.getMessage());
            return false;
        }
    }
}
