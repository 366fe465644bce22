/*
 * A location fix from the Google/system location service, in the shape the geolocation JS API
 * reads: position and accuracy (meters), the city and address when geocoded, and an error code
 * (0 for a good fix) with its text. It is an android Location, so the page's location cache keeps it
 * like any other fix.
 */
package com.alibaba.android.dingtalkbase.amap;

import android.location.Location;

public class GMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private String city;
    private String address;

    /** A good fix. */
    public GMapLocation(Location location) {
        super(location);
        this.errorCode = 0;
        this.errorInfo = null;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.accuracy = location.getAccuracy();
    }

    /** A failed request. */
    public GMapLocation(int errorCode, String errorInfo) {
        super("gmap");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.latitude = 0d;
        this.longitude = 0d;
        this.accuracy = Float.MAX_VALUE;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
