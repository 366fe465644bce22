/*
 * Location helpers of the geolocation JS API: which location providers are on, whether a fix
 * comes from a mock provider, whether mobile data is on, the result JSON of an AMap fix, and
 * opening the system location settings.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Network;
import android.provider.Settings;

import com.alibaba.lightapp.runtime.device.lbs.PluginLBSCacheManger;
import com.amap.api.location.AMapLocation;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.AppContext2;
import taurus.LocationUtils;

public class GeolocationUtil {

    /**
     * -1 without a context, -2 without a location manager; otherwise a bit set of the enabled
     * providers: 1 = GPS, 2 = network (0 when location is off).
     */
    public static int checkLocationService(Context context) {
        if (context == null) {
            return -1;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return -2;
        }
        int type = 0;
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            type |= 1;
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            type |= 2;
        }
        return type;
    }

    /** True when a successful fix (ret 0) was delivered by a mock location provider. */
    public static boolean isMock(AMapLocation result, int ret, String provider, Context context) {
        return result != null && ret == 0 && result.isFromMockProvider();
    }

    /** Whether a cellular network is connected now. */
    public static boolean isMobileEnabled() {
        Context context = AppContext2.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result of an AMap fix for the page: the AMap code, result code and message, the
     * position and address, and the device state. A successful fix is also cached for the page
     * (pageTag) and its cache id returned. A null result gives result code 3.
     */
    public static JSONObject buildResultDataNew(AMapLocation result, int ret, Context context, String pageTag) {
        JSONObject res = new JSONObject();
        try {
            if (result != null) {
                res.put("aMapCode", result.getErrorCode());
                res.put("resultCode", ret);
                res.put("resultMessage", ret == 0 ? "" : String.format("AMap error code = %s, error message = %s.",
                        String.valueOf(result.getErrorCode()), result.getErrorInfo()));
                res.put("locationType", result.getLocationType());
                res.put("accuracy", result.getAccuracy());
                res.put("latitude", result.getLatitude());
                res.put("longitude", result.getLongitude());
                res.put("province", result.getProvince());
                res.put("city", result.getCity());
                res.put("district", result.getDistrict());
                res.put("road", result.getRoad());
                res.put("address", result.getAddress());
                res.put("netType", ActivityUtils.getNetType(null));
                res.put("operatorType", LocationUtils.getOperatorType());
                res.put("imei", ActivityUtils.getImei(context));
                res.put("time", result.getTime());
                String provider = LocationUtils.getProvider(result);
                res.put("provider", provider);
                res.put("isFromMock", isMock(result, ret, provider, context));
                res.put("isGpsEnabled", LocationUtils.isGpsEnabled());
                res.put("isWifiEnabled", ActivityUtils.isWifiEnabled(null));
                res.put("isMobileEnabled", isMobileEnabled());
                res.put("isOffset", result.isOffset());
                res.put("cityAdCode", result.getCityCode());
                res.put("districtAdCode", result.getAdCode());
                if (ret == 0) {
                    res.put("LBSWuaCacheId", PluginLBSCacheManger.getCacheIdAndPutLocation(pageTag, result));
                }
            } else {
                res.put("resultCode", 3);
                res.put("resultMessage", "Result is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /** Opens the system location settings. */
    public static void openGps(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
