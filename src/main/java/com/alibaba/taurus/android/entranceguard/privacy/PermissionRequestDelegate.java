/*
 * Permission delegate that the entrance guard installs into ActivityCompat: it notes each runtime
 * permission request (which activity asked for which permissions) for privacy reporting and then
 * lets the platform handle the request and its result as usual.
 */
package com.alibaba.taurus.android.entranceguard.privacy;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

public class PermissionRequestDelegate implements ActivityCompat.PermissionCompatDelegate {

    @Override
    public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        PrivacyInfoCollector.c((activity != null ? activity.getClass().getName() : "null")
                + " requests " + Arrays.toString(permissions));
        return false;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
