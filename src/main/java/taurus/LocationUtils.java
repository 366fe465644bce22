/*
 * Location helpers of the geolocation JS API: whether GPS and high-accuracy mode are on, the
 * providers' state for traces, the SIM operator, the provider of a fix, and the mapping of a map
 * SDK error code to the page's error code (0 ok, 1 permission denied, 2 position unavailable).
 */
package taurus;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class LocationUtils {
    /** The map SDK's code for a missing location permission. */
    private static final int SDK_ERROR_NO_PERMISSION = 12;

    private LocationUtils() {
    }

    private static boolean isProviderEnabled(Context context, String provider) {
        if (context == null) {
            return false;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager != null && manager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isGpsEnabled() {
        return isProviderEnabled(AppContext2.getContext(), LocationManager.GPS_PROVIDER);
    }

    @SuppressWarnings("deprecation")
    public static boolean isHighAccuracyEnabled(Context context) {
        if (context == null) {
            return false;
        }
        int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
        return mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }

    public static String getGpsStatus(Context context) {
        return "gps=" + isProviderEnabled(context, LocationManager.GPS_PROVIDER)
                + ",network=" + isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
    }

    /** The SIM operator code (MCC+MNC), or "" when there is none. */
    public static String getOperatorType() {
        Context context = AppContext2.getContext();
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getProvider(Location location) {
        return location == null || location.getProvider() == null ? "" : location.getProvider();
    }

    public static int convertErrorCode(int sdkErrorCode) {
        if (sdkErrorCode == 0) {
            return 0;
        }
        return sdkErrorCode == SDK_ERROR_NO_PERMISSION ? 1 : 2;
    }
}
