/*
 * Runs GMapFragment's location start behind the location permissions its @NeedsPermission method names,
 * as MapFragmentPermissionCompat does for MapFragment: with them granted it starts at once, otherwise it
 * asks for them and starts once the answer grants them.
 */
package com.alibaba.lightapp.runtime.location;

final class GMapFragmentPermissionCompat {

    private GMapFragmentPermissionCompat() {
    }

    static void startLocationWithCheck(GMapFragment target) {
        MapFragmentPermissionCompat.startLocationWithCheck(target, target::startLocation);
    }

    static void onRequestPermissionsResult(GMapFragment target, int requestCode, int[] grantResults) {
        MapFragmentPermissionCompat.onRequestPermissionsResult(requestCode, grantResults, target::startLocation);
    }
}
