/*
 * Hosts a single permission request passed in the intent extras "permissions" and "explain", then
 * finishes without animation. A lone SYSTEM_ALERT_WINDOW permission is sent to the system overlay
 * settings screen. Any other set goes through the runtime permission dialog, optionally preceded
 * by an explanation dialog, while PermissionReasonDisplayer shows the reasons on top. Both result
 * callbacks forward to PermissionRequest2 and always finish, so each launch serves exactly one
 * request.
 */
package com.alibaba.taurus.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import taurus.AppResources6;
import taurus.PermissionReasonBase;
import taurus.PermissionReasonDisplayer;
import taurus.PermissionRequest2;

/**
 * This activity is used for ask for permission.
 */
@Deprecated
public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = "PermissionActivity";
    private static final int REQUEST_CODE_PERMISSION = 0;
    private static final int REQUEST_CODE_OVERLAY = 123;
    PermissionReasonBase permissionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources6.layout.activity_permission);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        String explain = getIntent().getStringExtra("explain");
        permissionHandler = new PermissionReasonDisplayer();
        // The overlay path is taken only when SYSTEM_ALERT_WINDOW is the sole entry; mixed with
        // other permissions, it goes through requestPermissions like the rest.
        if (permissions != null && permissions.length == 1 && permissions[0].
                equals("android.permission.SYSTEM_ALERT_WINDOW")) {
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_OVERLAY);
        } else if (permissions == null || permissions.length <= 0) {
            finish();
        } else {
            // Reasons are shown as soon as requestWithExplain returns, even if the request itself
            // still waits on the explanation dialog. They are hidden again in
            // onRequestPermissionsResult.
            requestWithExplain(permissions, explain);
            permissionHandler.showPermissionReasons(this, permissions);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            PermissionRequest2.handleRequestPermissionsResult(requestCode, permissions, grantResults);
            permissionHandler.hidePermissionReasons(this,permissions);
        }
        // Finishes even when requestCode is not REQUEST_CODE_PERMISSION, so any result closes the
        // activity.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OVERLAY) {
            PermissionRequest2.handleActivityResult(requestCode, resultCode, data);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit transition, so the activity disappears without animation.
        overridePendingTransition(0, 0);
    }

    private void requestWithExplain(final String[] permissions, String explain) {
        // The explanation dialog appears only when the system reports that a rationale is due for
        // at least one permission, typically after an earlier denial, and explain is non-empty.
        // Otherwise the request starts at once. The dialog has no cancel path, so the only way on
        // is the agree button.
        if (shouldShowRationale(permissions) && !TextUtils.isEmpty(explain)) {
            new AlertDialog.Builder(this)
                    .setMessage(explain)
                    .setPositiveButton(getString(AppResources6.string.taurus_utils_agree), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(PermissionActivity.this, permissions, REQUEST_CODE_PERMISSION);
                            dialog.dismiss();
                        }
                    }).show().setCancelable(false);

        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
        }
    }

    private boolean shouldShowRationale(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Consuming every key event, including Back, keeps the user from leaving before a result
     * callback finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

}
