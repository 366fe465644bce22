/*
 * Base contract for a map fragment that reports the map center, current and marker locations. It
 * places markers with anchor offsets, delivers reverse-geocode results through OnRegecodeListener
 * and returns screenshots through ScreenShotCallback. Source, zoom, radius, marker-circle reset
 * and vertical translation are optional hooks that default to doing nothing.
 */
package com.alibaba.lightapp.runtime.location;

import android.location.Location;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeResult;

public abstract class AbstractMapFragment extends DingtalkBaseFragment {

    /**
     * Receives reverse-geocode outcomes. On success it gets the result with its target point,
     * index and source; on failure it gets a reason and a timeout value.
     */
    public interface OnRegecodeListener {
        void onSuccess(RegeocodeResult regeocodeResult, LatLng target, int index, String source);

        void onFail(String reason, int timeout);
    }

    public interface ScreenShotCallback {
        /**
         * Receives the path of the captured map image.
         */
        void onPicGet(String path);
    }

    /**
     * Default no-op; subclasses that track a source override it.
     */
    public void setSource(String source) {

    }

    public abstract LatLng getCurrentMapLatLng();

    public abstract Location getCurrentLocation();

    public abstract Location getMarkerLocation();

    public abstract void setLatitudeAndLongitude(double latitude, double longitude);

    public abstract void setOnRegecodeListener(OnRegecodeListener listener);

    public abstract void getMapScreenShot(ScreenShotCallback callback);

    public abstract void setCurrentMarkerResId(int markerResId, float anchorX, float anchorY);

    /**
     * Like the other marker setters, it takes a drawable resource id and anchor fractions for
     * positioning the icon.
     */
    public abstract void setCenterMarkerResId(int markerResId, float anchorX, float anchorY);

    public abstract void setMarkerResId(int markerResId, float anchorX, float anchorY);

    public abstract void setMarker(double latitude, double longitude);

    /**
     * The hooks below do nothing by default, so callers may use them on any subclass without
     * checking support.
     */
    public void setZoomValue(float zoomValue) {
    }

    public void setMarkerRadius(double markerRadius) {
    }

    public void resetMarkerCircle() {
    }

    public void updateCurrentTranslateY(float translateY) {
    }
}
