/*
 * The location path used where the AMap SDK is not (the Play edition): fixes from the system
 * location service (android.location.LocationManager, network and GPS providers), delivered as
 * GMapLocation to GoogleLocationCallback. requestLocation keeps one callback, which gets fixes
 * until stopLocation (Geolocation.get tries several for its target accuracy); continual requests
 * are kept per scene id. pause/resume stop and restart the requests without
 * forgetting them; stop/destroy forget them.
 */
package taurus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.dingtalkbase.amap.GMapLocation;

import java.util.HashMap;
import java.util.Map;

public class GoogleLocationManager {

    /** Error code when no provider is available or the app lacks the location permission. */
    public static final int ERROR_NO_PROVIDER = 12;
    private static final long CONTINUAL_INTERVAL_MS = 2000L;

    private static GoogleLocationManager sInstance;

    private final Context mContext;
    private GoogleLocationCallback mCallback;
    private LocationListener mListener;
    private final Map<String, GoogleLocationCallback> mContinualCallbacks = new HashMap<>();
    private final Map<String, LocationListener> mContinualListeners = new HashMap<>();

    private GoogleLocationManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GoogleLocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleLocationManager(context);
        }
        return sInstance;
    }

    private LocationManager manager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private String provider(LocationManager lm) {
        if (lm == null) {
            return null;
        }
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    private static LocationListener listener(final GoogleLocationCallback callback) {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onSuccess(new GMapLocation(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
    }

    @SuppressLint("MissingPermission")
    private boolean request(LocationListener listener, GoogleLocationCallback callback) {
        LocationManager lm = manager();
        String provider = provider(lm);
        if (provider == null) {
            callback.onError(new GMapLocation(ERROR_NO_PROVIDER, "no location provider"));
            return false;
        }
        try {
            lm.requestLocationUpdates(provider, CONTINUAL_INTERVAL_MS, 0f, listener, Looper.getMainLooper());
            return true;
        } catch (SecurityException e) {
            callback.onError(new GMapLocation(ERROR_NO_PROVIDER, e.getMessage()));
            return false;
        }
    }

    private void remove(LocationListener listener) {
        LocationManager lm = manager();
        if (lm != null && listener != null) {
            lm.removeUpdates(listener);
        }
    }

    /** Fixes to callback until stopLocation (onSuccess, or onError when no fix can be requested). */
    public synchronized void requestLocation(GoogleLocationCallback callback) {
        if (callback == null) {
            return;
        }
        remove(mListener);
        mCallback = callback;
        mListener = listener(callback);
        request(mListener, callback);
    }

    public synchronized void stopLocation() {
        remove(mListener);
        mListener = null;
    }

    public synchronized void clearCallback() {
        mCallback = null;
    }

    public synchronized void pauseLocation() {
        remove(mListener);
    }

    public synchronized void resumeLocation() {
        if (mListener != null && mCallback != null) {
            request(mListener, mCallback);
        }
    }

    /** Fixes at an interval to callback until stopContinualLocation(sceneId). */
    public synchronized void startContinualLocation(String sceneId, GoogleLocationCallback callback) {
        if (callback == null) {
            return;
        }
        remove(mContinualListeners.remove(sceneId));
        LocationListener l = listener(callback);
        mContinualCallbacks.put(sceneId, callback);
        mContinualListeners.put(sceneId, l);
        request(l, callback);
    }

    public synchronized void stopContinualLocation(String sceneId) {
        remove(mContinualListeners.remove(sceneId));
        mContinualCallbacks.remove(sceneId);
    }

    public synchronized void pauseContinualLocation() {
        for (LocationListener l : mContinualListeners.values()) {
            remove(l);
        }
    }

    public synchronized void resumeContinualLocation() {
        for (Map.Entry<String, LocationListener> e : mContinualListeners.entrySet()) {
            GoogleLocationCallback callback = mContinualCallbacks.get(e.getKey());
            if (callback != null) {
                request(e.getValue(), callback);
            }
        }
    }

    /** Ends every request, requestLocation's and the continual ones. */
    public synchronized void destroy() {
        stopLocation();
        mCallback = null;
        for (LocationListener l : mContinualListeners.values()) {
            remove(l);
        }
        mContinualListeners.clear();
        mContinualCallbacks.clear();
    }
}
