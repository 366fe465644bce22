/*
 * The AMap pick fragment of LocationActivityV2's custom-location mode, where the user fine-tunes
 * a place registered with a range (the scope the caller hands in as the marker radius). It is a
 * MapFragment whose reverse-geocode search around each fix covers that registered range instead
 * of the default distance; without a range it searches as MapFragment does.
 */
package com.alibaba.lightapp.runtime.location;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class RegistrainMapFragment extends MapFragment {

    /**
     * Range of the registered place in meters, as last given to setMarkerRadius; 0 means none.
     */
    private double mRegisterRange;

    public static Fragment newInstance() {
        RegistrainMapFragment fragment = new RegistrainMapFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void setMarkerRadius(double markerRadius) {
        super.setMarkerRadius(markerRadius);
        mRegisterRange = markerRadius;
    }

    @Override
    protected int initDistance(float accuracy) {
        // 自定义位置: 搜索范围取登记的范围
        if (mRegisterRange > 0) {
            return (int) Math.ceil(mRegisterRange);
        }
        return super.initDistance(accuracy);
    }
}
