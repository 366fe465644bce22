/*
 * Holds the settings for one map page, filled in through the nested Builder: zoom, coordinates,
 * marker bitmap, name and result callback. The builder writes straight into a single instance, and
 * build returns that same object, so the object is shared rather than copied.
 */
package com.chat.location.bundle;

import android.graphics.Bitmap;

import com.alibaba.taurus.android.location.openapi.model.Location;

import taurus.ResultCallback;

public class MapPreviewData {
    private int zoomLevel;
    /**
     * Null until setCoordinates runs; after that it is a two-element array with latitude at index
     * 0 and longitude at index 1, e.g. setCoordinates(30.5, 114.3) gives {30.5, 114.3}.
     */
    private double[] coordinates;
    private Bitmap marker;
    private String locationName;
    private ResultCallback<Location> callback;

    public int getZoomLevel() {
        return zoomLevel;
    }

    public Bitmap getMarker() {
        return marker;
    }

    public double[] getCoordinates() {
        return coordinates;
    }

    public String getLocationName() {
        return locationName;
    }

    public ResultCallback<Location> getCallback() {
        return callback;
    }

    public static class Builder {
        private MapPreviewData location;

        public Builder() {
            this.location = new MapPreviewData();
        }

        /**
         * Edits orig in place, so the setters change the passed object itself.
         */
        public Builder(MapPreviewData orig) {
            this.location = orig;
        }

        /**
         * Setters called after build still change the returned object.
         */
        public MapPreviewData build() {
            return this.location;
        }

        public Builder setMarker(Bitmap marker) {
            this.location.marker = marker;
            return this;
        }

        public Builder setZoomLevel(int zoomLevel) {
            this.location.zoomLevel = zoomLevel;
            return this;
        }

        public Builder setCallback(ResultCallback<Location> callback) {
            this.location.callback = callback;
            return this;
        }

        public Builder setCoordinates(double latitude, double longitude) {
            this.location.coordinates = new double[2];
            this.location.coordinates[0] = latitude;
            this.location.coordinates[1] = longitude;
            return this;
        }

        public Builder setLocationName(String locationName) {
            this.location.locationName = locationName;
            return this;
        }
    }
}
