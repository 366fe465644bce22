/*
 * Runs a map browser fragment's location start behind the location permissions its @NeedsPermission method names:
 * with them granted it starts at once, otherwise it asks for them and starts once the answer
 * grants them. MapBrowserFragment asks with its own request code; GMapBrowserFragmentPermissionCompat
 * does the same for GMapBrowserFragment through the two shared methods below.
 */
package com.alibaba.lightapp.runtime.location;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

final class MapBrowserFragmentPermissionCompat {
    private static final int REQUEST_INIT_LOCATION = 11;
    private static final String[] PERMISSION_INIT_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private MapBrowserFragmentPermissionCompat() {
    }

    static void initLocationWithCheck(MapBrowserFragment target) {
        initLocationWithCheck(target, REQUEST_INIT_LOCATION, target::initLocation);
    }

    static void onRequestPermissionsResult(MapBrowserFragment target, int requestCode, int[] grantResults) {
        onRequestPermissionsResult(REQUEST_INIT_LOCATION, requestCode, grantResults, target::initLocation);
    }

    static void initLocationWithCheck(Fragment target, int request, Runnable initLocation) {
        if (target.getContext() == null) {
            return;
        }
        for (String permission : PERMISSION_INIT_LOCATION) {
            if (ContextCompat.checkSelfPermission(target.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                target.requestPermissions(PERMISSION_INIT_LOCATION, request);
                return;
            }
        }
        initLocation.run();
    }

    static void onRequestPermissionsResult(int request, int requestCode, int[] grantResults, Runnable initLocation) {
        if (requestCode != request || grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        initLocation.run();
    }
}
