/*
 * Location helpers of the map pages: turns an AMap location error code into the page's error code
 * (0 none, 1 permission denied, 2 position unavailable, the W3C geolocation codes), and describes
 * the device's location state for the location trace line.
 */
package taurus;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

public final class ErrorCodeUtils {
    /** AMap's code for a missing location permission. */
    private static final int AMAP_NO_PERMISSION = 12;

    private ErrorCodeUtils() {
    }

    public static int convertErrorCode(int amapErrorCode) {
        if (amapErrorCode == 0) {
            return 0;
        }
        return amapErrorCode == AMAP_NO_PERMISSION ? 1 : 2;
    }

    /** For example "gps:false,network:true,permission:true". */
    public static String getLocationStatus(Context context) {
        if (context == null) {
            return "";
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean permission = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        return "gps:" + gps + ",network:" + network + ",permission:" + permission;
    }
}
