/*
 * The last location fix kept on the device (coordinates and when it was taken), so a map page
 * can pick its map provider before a new fix arrives. Kept in shared preferences.
 */
package com.alibaba.android.dingtalkbase.amap;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationCache {

    private static final String PREFS = "location_cache";
    private static final String KEY_LAT = "latitude";
    private static final String KEY_LNG = "longitude";
    private static final String KEY_TIME = "timestamp";

    public double mLatitude;
    public double mLongitude;
    public long mTimeStamp;

    /** The kept fix, or null when none was kept. */
    public static LocationCache restoreLocationCache(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_TIME)) {
            return null;
        }
        LocationCache cache = new LocationCache();
        cache.mLatitude = Double.longBitsToDouble(sp.getLong(KEY_LAT, 0L));
        cache.mLongitude = Double.longBitsToDouble(sp.getLong(KEY_LNG, 0L));
        cache.mTimeStamp = sp.getLong(KEY_TIME, 0L);
        return cache;
    }

    /** Keeps a new fix, stamped now. */
    public static void saveLocationCache(Context context, double latitude, double longitude) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(KEY_LAT, Double.doubleToRawLongBits(latitude))
                .putLong(KEY_LNG, Double.doubleToRawLongBits(longitude))
                .putLong(KEY_TIME, System.currentTimeMillis())
                .apply();
    }
}
