/*
 * Runs GMapBrowserFragment's location start behind the location permissions its @NeedsPermission method names,
 * as MapBrowserFragmentPermissionCompat does, under GMapBrowserFragment's own request code.
 */
package com.alibaba.lightapp.runtime.location;

final class GMapBrowserFragmentPermissionCompat {
    private static final int REQUEST_INIT_LOCATION = 12;

    private GMapBrowserFragmentPermissionCompat() {
    }

    static void initLocationWithCheck(GMapBrowserFragment target) {
        MapBrowserFragmentPermissionCompat.initLocationWithCheck(target, REQUEST_INIT_LOCATION, target::initLocation);
    }

    static void onRequestPermissionsResult(GMapBrowserFragment target, int requestCode, int[] grantResults) {
        MapBrowserFragmentPermissionCompat.onRequestPermissionsResult(REQUEST_INIT_LOCATION, requestCode, grantResults,
                target::initLocation);
    }
}
