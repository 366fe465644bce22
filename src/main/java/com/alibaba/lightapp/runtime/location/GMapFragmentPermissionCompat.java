/*
 * Runs GMapFragment's location start behind the location permissions its @NeedsPermission method names,
 * as MapFragmentPermissionCompat does for MapFragment (MapBrowserFragmentPermissionCompat's shared check):
 * with them granted it starts at once, otherwise it asks for them and starts once the answer grants them.
 */
package com.alibaba.lightapp.runtime.location;

final class GMapFragmentPermissionCompat {
    private static final int REQUEST_START_LOCATION = 10;

    private GMapFragmentPermissionCompat() {
    }

    static void startLocationWithCheck(GMapFragment target) {
        MapBrowserFragmentPermissionCompat.initLocationWithCheck(target, REQUEST_START_LOCATION, target::startLocation);
    }

    static void onRequestPermissionsResult(GMapFragment target, int requestCode, int[] grantResults) {
        MapBrowserFragmentPermissionCompat.onRequestPermissionsResult(REQUEST_START_LOCATION, requestCode, grantResults,
                target::startLocation);
    }
}
