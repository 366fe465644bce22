/*
 * Runs MapFragment's location start behind the location permissions its @NeedsPermission method names:
 * with them granted it starts at once, otherwise it asks for them and starts once the answer
 * grants them.
 */
package com.alibaba.lightapp.runtime.location;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

final class MapFragmentPermissionCompat {
    private static final int REQUEST_START_LOCATION = 10;
    private static final String[] PERMISSION_START_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private MapFragmentPermissionCompat() {
    }

    static void startLocationWithCheck(MapFragment target) {
        startLocationWithCheck(target, target::startLocation);
    }

    /** The check for either map fragment (GMapFragmentPermissionCompat's too): start is its location start. */
    static void startLocationWithCheck(Fragment target, Runnable start) {
        if (target.getContext() == null) {
            return;
        }
        for (String permission : PERMISSION_START_LOCATION) {
            if (ContextCompat.checkSelfPermission(target.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                target.requestPermissions(PERMISSION_START_LOCATION, REQUEST_START_LOCATION);
                return;
            }
        }
        start.run();
    }

    static void onRequestPermissionsResult(MapFragment target, int requestCode, int[] grantResults) {
        onRequestPermissionsResult(requestCode, grantResults, target::startLocation);
    }

    static void onRequestPermissionsResult(int requestCode, int[] grantResults, Runnable start) {
        if (requestCode != REQUEST_START_LOCATION || grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        start.run();
    }
}
