/*
 * Stand-in for the AMap SDK (maps, location, search), which no registry serves: where the map's camera points and how far it is zoomed.
 */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
