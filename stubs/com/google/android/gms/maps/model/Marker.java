/*
 * Stand-in for Google Play services maps, which no registry serves: a marker added to a map.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() { return options.position; }
    public String getTitle() { return options.title; }
    public String getSnippet() { return options.snippet; }

    /** Opens the marker's info window (the map's InfoWindowAdapter draws it; no map is drawn here). */
    public void showInfoWindow() { infoWindowShown = true; }
}
