/*
 * Stand-in for the AMap SDK (maps, location, search), which no registry serves: an area of interest around a reverse-geocoded point.
 */
package com.amap.api.services.geocoder;

public class AoiItem {
    private final String aoiName;

    public AoiItem(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAoiName() {
        return aoiName;
    }
}
