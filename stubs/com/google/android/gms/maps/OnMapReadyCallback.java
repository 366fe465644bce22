/*
 * Stand-in for Google Play services maps, which no registry serves: told when a map view's map is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
