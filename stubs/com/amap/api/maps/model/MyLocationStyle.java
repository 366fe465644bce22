/*
 * Stand-in for the AMap SDK (maps, location, search), which no registry serves: how the map shows the user's own location.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int type = LOCATION_TYPE_LOCATE;
    private boolean showMyLocation = true;
    private int strokeColor;
    private int radiusFillColor;
    private long interval = 2000;
    private BitmapDescriptor icon;

    public MyLocationStyle myLocationType(int type) { this.type = type; return this; }
    public MyLocationStyle showMyLocation(boolean show) { showMyLocation = show; return this; }
    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }
    public MyLocationStyle radiusFillColor(int color) { radiusFillColor = color; return this; }
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MyLocationStyle interval(long interval) { this.interval = interval; return this; }
    public int getMyLocationType() { return type; }
    public boolean isMyLocationShowing() { return showMyLocation; }
}
