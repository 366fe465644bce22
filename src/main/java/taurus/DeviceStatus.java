/*
 * Whether this device is ready to take part in a location check-in: its location service is on.
 * The attendance push reports it next to the Bluetooth state.
 */
package taurus;

import android.content.Context;
import android.location.LocationManager;

public final class DeviceStatus {

    private DeviceStatus() {
    }

    public static boolean isReady() {
        Context context = AppContext2.getContext();
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }
}
