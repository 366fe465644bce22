/*
 * Stand-in for the AMap SDK (maps, location, search), which no registry serves: receives each fix (or failure) of a location client.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
