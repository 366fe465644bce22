/*
 * Looks up the address around a map point (reverse geocoding through the AMap search SDK) within
 * a radius in metres, and reports the result or the SDK's error code once to the callback.
 */
package com.alibaba.lightapp.runtime.location;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class POIValueFetch {

    public interface OnPOIRegeoCodeFetchCallBack {
        void onfail(String errMsg, int errCode);

        void onSuccess(RegeocodeResult regeocodeResult);
    }

    private final Context context;

    public POIValueFetch(Context context) {
        this.context = context;
    }

    public void regeocodeLatLng(LatLng latLng, int distance, final OnPOIRegeoCodeFetchCallBack callback) {
        if (latLng == null) {
            callback.onfail("no point to look up", -1);
            return;
        }
        try {
            GeocodeSearch search = new GeocodeSearch(context);
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onfail("regeocode failed", rCode);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                }
            });
            search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude),
                    distance, "autonavi"));
        } catch (AMapException e) {
            callback.onfail(e.getErrorMessage(), e.getErrorCode());
        }
    }
}
