/*
 * Base contract for a map-browsing fragment. Subclasses must place markers, set the location text
 * and record statistics parameters. Business type, zoom and marker radius are optional hooks that
 * do nothing unless overridden.
 */
package com.alibaba.lightapp.runtime.location;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class AbstractMapBrowserFragment extends DingtalkBaseFragment {
    public static final String TAXI_URL = "https://n.example/h5-commute/index/index.html?source=imLocation";

    public abstract void setCurrentMarkerResId(int markerResId, float anchorX, float anchorY);

    public abstract void setLocationText(String locaiontext);

    public abstract void setMarker(double latitude, double longitude);

    public abstract void setMarkerResId(int markerResId, float anchorX, float anchorY);

    public abstract void setStatisticsParams(String tclActionName, String tclSpmName, String tclPageName);

    /**
     * Default no-op; subclasses override it only if they use the value.
     */
    public void setBizType(String bizType) {
    }

    public void setZoomValue(float zoomValue) {
    }

    public void setMarkerRadius(double markerRadius) {
    }
}
