/*
 * Stand-in for Google Play services maps, which no registry serves: where the map's camera points and how far it is zoomed.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
