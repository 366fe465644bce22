/*
 * Static slot for the single location being shown or chosen. Each set replaces the previous one,
 * and get returns null until the first set.
 */
package com.chat.location.bundle;

/**
 * 用于保持单例！因为同一时刻，我们只会有一个定位显示
 */
public class CurrentLocationHolder {
    private static LocationModel currentLocation;

    public static void setCurrentLocation(LocationModel l) {
        currentLocation = l;
    }

    public static LocationModel getCurrentLocation() {
        return currentLocation;
    }
}
