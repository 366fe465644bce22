/*
 * Runs MapBrowserFragment's location start behind the location permissions its @NeedsPermission method names:
 * with them granted it starts at once, otherwise it asks for them and starts once the answer
 * grants them.
 */
package com.alibaba.lightapp.runtime.location;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

final class MapBrowserFragmentPermissionCompat {
    private static final int REQUEST_INIT_LOCATION = 11;
    private static final String[] PERMISSION_INIT_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private MapBrowserFragmentPermissionCompat() {
    }

    static void initLocationWithCheck(MapBrowserFragment target) {
        if (target.getContext() == null) {
            return;
        }
        for (String permission : PERMISSION_INIT_LOCATION) {
            if (ContextCompat.checkSelfPermission(target.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                target.requestPermissions(PERMISSION_INIT_LOCATION, REQUEST_INIT_LOCATION);
                return;
            }
        }
        target.initLocation();
    }

    static void onRequestPermissionsResult(MapBrowserFragment target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_INIT_LOCATION || grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        target.initLocation();
    }
}
