/*
 * A runtime permission request built step by step (with/create/request, then onGranted and
 * onDenied, then request or start). Permissions already held are granted at once; otherwise
 * PermissionActivity asks the user and hands its result back through handleRequestPermissionsResult
 * (or handleActivityResult for the overlay permission), which runs the waiting request's action.
 * One request waits at a time; a newer one replaces it.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.alibaba.taurus.utils.permission.PermissionActivity;

public class PermissionRequest2 {

    private static PermissionRequest2 pending;

    private final Context context;
    private final String[] permissions;
    private Runnable onGranted;
    private Runnable onDenied;

    private PermissionRequest2(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions == null ? new String[0] : permissions;
    }

    public static PermissionRequest2 with(Context context, String[] permissions) {
        return new PermissionRequest2(context, permissions);
    }

    public static PermissionRequest2 create(Context context, String[] permissions) {
        return with(context, permissions);
    }

    public static PermissionRequest2 request(Context context, String[] permissions) {
        return with(context, permissions);
    }

    public PermissionRequest2 onGranted(Runnable action) {
        this.onGranted = action;
        return this;
    }

    public PermissionRequest2 onDenied(Runnable action) {
        this.onDenied = action;
        return this;
    }

    public void start() {
        request();
    }

    public void request() {
        if (PermissionHelper.hasPermissions(context, permissions)) {
            run(onGranted);
            return;
        }
        synchronized (PermissionRequest2.class) {
            pending = this;
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permissions", permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** PermissionActivity's answer from the system dialog: granted only if every permission is. */
    public static void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest2 request = take();
        if (request == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        run(granted ? request.onGranted : request.onDenied);
    }

    /** PermissionActivity's answer from the overlay settings page. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        PermissionRequest2 request = take();
        if (request == null) {
            return;
        }
        run(Settings.canDrawOverlays(request.context) ? request.onGranted : request.onDenied);
    }

    private static synchronized PermissionRequest2 take() {
        PermissionRequest2 request = pending;
        pending = null;
        return request;
    }

    private static void run(Runnable action) {
        if (action != null) {
            action.run();
        }
    }
}
