/*
 * The app's single entry to device location through the AMap location client. A page either keeps
 * a callback subscribed (startLocation(callback) until stopLocation(callback)) or asks for one fix
 * (startOnceLocation), or for fixes until it has a good one (startLocation with explicit options,
 * which hands back the client to stop), or for fixes at an interval (startContinualLocation). Each
 * fix reaches the callback's onSuccess when its error code is 0 and, unless mock locations are
 * allowed, it does not come from a mock provider; every other fix reaches onError. Successful
 * fixes are saved to LocationCache.
 */
package com.alibaba.android.dingtalkbase.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.HashMap;
import java.util.Map;

import taurus.LocationCallback;

public class LocationProxy {

    /** Milliseconds between fixes while a page keeps a callback subscribed. */
    private static final long DEFAULT_INTERVAL_MS = 2000;

    private static volatile LocationProxy sInstance;

    private final Context mContext;
    private final Map<LocationCallback, AMapLocationClient> mSubscriptions = new HashMap<>();

    private LocationProxy(Context context) {
        mContext = context;
    }

    public static LocationProxy getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocationProxy.class) {
                if (sInstance == null) {
                    Context app = context == null ? null : context.getApplicationContext();
                    sInstance = new LocationProxy(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Keeps the callback subscribed to fixes until stopLocation is called with it; subscribing the
     * same callback twice keeps one subscription.
     */
    public synchronized void startLocation(LocationCallback callback) {
        if (callback == null || mSubscriptions.containsKey(callback)) {
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(false)
                .setNeedAddress(true)
                .setInterval(DEFAULT_INTERVAL_MS);
        mSubscriptions.put(callback, start(callback, option, false));
    }

    public synchronized void stopLocation(LocationCallback callback) {
        AMapLocationClient client = mSubscriptions.remove(callback);
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
    }

    public void startOnceLocation(LocationCallback callback) {
        startOnceLocation(callback, true);
    }

    /**
     * One fix; its address is looked up along with it when withReGeocode is set.
     */
    public void startOnceLocation(LocationCallback callback, boolean withReGeocode) {
        AMapLocationClientOption option = new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(true)
                .setNeedAddress(withReGeocode);
        start(callback, option, false);
    }

    /**
     * Fixes with the given options until the caller has the one it wants (Geolocation.get tries
     * several for its target accuracy); the returned client can be stopped early and is handed back
     * through onLocationSuccess once the caller has its fix.
     */
    public AMapLocationClient startLocation(LocationCallback callback, boolean useCache,
                                            AMapLocationClientOption.AMapLocationMode mode, boolean withReGeocode,
                                            boolean allowMock, boolean onceLocationLatest) {
        AMapLocationClientOption option = new AMapLocationClientOption()
                .setLocationMode(mode != null ? mode : AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(false)
                .setOnceLocationLatest(onceLocationLatest)
                .setNeedAddress(withReGeocode)
                .setInterval(DEFAULT_INTERVAL_MS);
        return start(callback, option, allowMock);
    }

    public AMapLocationClient startContinualLocation(LocationCallback callback, boolean useCache,
                                                     AMapLocationClientOption.AMapLocationMode mode, boolean withReGeocode,
                                                     boolean allowMock, boolean onceLocationLatest, long interval) {
        AMapLocationClientOption option = new AMapLocationClientOption()
                .setLocationMode(mode != null ? mode : AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(false)
                .setOnceLocationLatest(onceLocationLatest)
                .setNeedAddress(withReGeocode)
                .setInterval(interval > 0 ? interval : DEFAULT_INTERVAL_MS);
        return start(callback, option, allowMock);
    }

    /**
     * A one-shot client whose caller got its fix: it is stopped and released.
     */
    public void onLocationSuccess(AMapLocationClient client) {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
    }

    private AMapLocationClient start(final LocationCallback callback, AMapLocationClientOption option,
                                     final boolean allowMock) {
        final AMapLocationClient client = new AMapLocationClient(mContext);
        final boolean once = option.isOnceLocation();
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                deliver(callback, location, allowMock);
                if (once) {
                    client.stopLocation();
                    client.onDestroy();
                }
            }
        });
        client.startLocation();
        return client;
    }

    private void deliver(LocationCallback callback, AMapLocation location, boolean allowMock) {
        if (callback == null) {
            return;
        }
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS
                && (allowMock || !location.isMock())) {
            LocationCache.saveLocationCache(mContext, location.getLatitude(), location.getLongitude());
            callback.onSuccess(location);
        } else {
            callback.onError(location);
        }
    }
}
