/*
 * Runs MapFragment's location start behind the location permissions its @NeedsPermission method names:
 * with them granted it starts at once, otherwise it asks for them and starts once the answer
 * grants them (MapBrowserFragmentPermissionCompat's shared check, under MapFragment's request code).
 */
package com.alibaba.lightapp.runtime.location;

final class MapFragmentPermissionCompat {
    private static final int REQUEST_START_LOCATION = 10;

    private MapFragmentPermissionCompat() {
    }

    static void startLocationWithCheck(MapFragment target) {
        MapBrowserFragmentPermissionCompat.initLocationWithCheck(target, REQUEST_START_LOCATION, target::startLocation);
    }

    static void onRequestPermissionsResult(MapFragment target, int requestCode, int[] grantResults) {
        MapBrowserFragmentPermissionCompat.onRequestPermissionsResult(REQUEST_START_LOCATION, requestCode, grantResults,
                target::startLocation);
    }
}
