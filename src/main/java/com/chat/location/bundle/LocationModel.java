/*
 * Carries one location: coordinates, name, zoom, marker icon and a ResultCallback9<Location>
 * callback. Fields are set only through LocationModelBuilder. The builder changes the model in
 * place, and build returns that same object, so a builder created with an existing model edits
 * that model directly.
 */
package com.chat.location.bundle;

import android.graphics.Bitmap;

import com.alibaba.taurus.android.location.openapi.model.Location;

import taurus.ResultCallback9;

/**
 * 用于传递位置信息。同时也在回调接口的时候，从自己app一方，回调钉钉
 */
public class LocationModel {
    // 纬度、经度
    private double[] latLng;
    // 地名，地址
    private String locationName;
    /**
     * 0 means unset. ChatMapPreviewActivity zooms only when this is above 0.
     */
    private int zoomLevel;
    private Bitmap icon;
    /**
     * Set only by the choose flow in MapLocationExtension, and null when viewing.
     */
    private ResultCallback9<Location> callback;

    public int getZoomLevel() {
        return zoomLevel;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Returns the array itself, so a caller that writes to it changes the model.
     */
    public double[] getLatLng() {
        return latLng;
    }

    public String getLocationName() {
        return locationName;
    }

    public ResultCallback9<Location> getCallback() {
        return callback;
    }

    /**
     * 构造器
     */
    public static class LocationModelBuilder {
        private LocationModel model;

        public LocationModelBuilder(LocationModel model) {
            this.model = model;
        }

        public LocationModelBuilder() {
            this.model = new LocationModel();
        }

        /**
         * Returns the same instance each time, so with* calls made after build still change the
         * built model.
         */
        public LocationModel build() {
            return model;
        }

        public LocationModelBuilder withIcon(Bitmap icon) {
            model.icon = icon;
            return this;
        }

        public LocationModelBuilder withZoomLevel(int zoomLevel) {
            model.zoomLevel = zoomLevel;
            return this;
        }

        public LocationModelBuilder withCallback(ResultCallback9<Location> cb) {
            model.callback = cb;
            return this;
        }

        public LocationModelBuilder withLatLng(double latitude, double longitude) {
            // Always a new two-element array with latitude at 0 and longitude at 1, the order
            // every reader uses.
            model.latLng = new double[2];
            model.latLng[0] = latitude;
            model.latLng[1] = longitude;

            return this;
        }

        public LocationModelBuilder withLocationName(String loc) {
            model.locationName = loc;

            return this;
        }
    }
}
