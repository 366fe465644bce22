/*
 * Stand-in for the AMap SDK (maps, location, search), which no registry serves: a marker added to a map.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() { return options.position; }
    public void setPosition(LatLng position) { options.position = position; }
    public String getTitle() { return options.title; }
    public void setTitle(String title) { options.title = title; }
    public String getSnippet() { return options.snippet; }
    public void setSnippet(String snippet) { options.snippet = snippet; }
    public void setIcon(BitmapDescriptor icon) { options.icon = icon; }
    public void setVisible(boolean visible) { options.visible = visible; }
    public boolean isVisible() { return options.visible; }

    public void showInfoWindow() {
        infoWindowShown = true;
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        map.hideInfoWindow();
    }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void remove() {
        map.removeMarker(this);
    }
}
