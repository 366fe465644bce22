/*
 * Stand-in for Google Play services maps, which no registry serves: reports whether Google Play services are on the device; the
 * check itself is the served basement library's (GoogleApiAvailabilityLight).
 */
package com.google.android.gms.common;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }
}
