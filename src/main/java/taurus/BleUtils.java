/*
 * Bluetooth LE helpers: whether the device has BLE and Bluetooth is on, whether the app holds the
 * permissions BLE needs, UUIDs from their short or full text form, and bytes as hex text.
 */
package taurus;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

public class BleUtils {
    private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    @SuppressWarnings("deprecation")
    public static boolean isEnableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isSupportBle(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Scan and connect on Android 12 and later, fine location before. */
    public static boolean hasPermissions() {
        Context context = AppContext2.getContext();
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return granted(context, Manifest.permission.BLUETOOTH_SCAN) && granted(context, Manifest.permission.BLUETOOTH_CONNECT);
        }
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** "180D" or "0000180D" become the Bluetooth base UUID with that number; full UUIDs pass as they are. */
    public static UUID toUuid(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (value.length() == 4) {
            value = "0000" + value + BASE_UUID_SUFFIX;
        } else if (value.length() == 8) {
            value = value + BASE_UUID_SUFFIX;
        }
        return UUID.fromString(value.toLowerCase(Locale.US));
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02X", b & 0xff));
        }
        return sb.toString();
    }
}
