/*
 * The scanner screen that UrlRouter2.startScan / open start (intent action UrlRouter2.ACTION_SCAN):
 * hosts QrcodeFragment, which shows the scan overlay, owns the camera and hands the found code back,
 * and asks for the camera permission when the app does not hold it yet.
 */
package com.alibaba.taurus.scan.qr;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public class QrcodeActivity extends FragmentActivity {

    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new QrcodeFragment())
                    .commit();
        }
        // The fragment opens the camera on resume, which follows the permission dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }
}
