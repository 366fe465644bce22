/*
 * A runtime permission request made from any Context: start runs onGranted at once when every
 * permission is already held; otherwise an Activity context asks the user (PermissionHelper) and a
 * plain Context, which cannot ask, reports the request as denied.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionRequest {
    private final Context context;
    private final String[] permissions;
    private Runnable onGranted;
    private Runnable onDenied;

    private PermissionRequest(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public static PermissionRequest request(Context context, String[] permissions) {
        return new PermissionRequest(context, permissions);
    }

    public PermissionRequest onGranted(Runnable action) {
        this.onGranted = action;
        return this;
    }

    public PermissionRequest onDenied(Runnable action) {
        this.onDenied = action;
        return this;
    }

    public void start() {
        if (allGranted()) {
            run(onGranted);
        } else if (context instanceof Activity) {
            PermissionHelper.Request request = PermissionHelper.request((Activity) context, permissions);
            if (onGranted != null) {
                request.onGranted(onGranted);
            }
            if (onDenied != null) {
                request.onDenied(onDenied);
            }
            request.start();
        } else {
            run(onDenied);
        }
    }

    private boolean allGranted() {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void run(Runnable action) {
        if (action != null) {
            action.run();
        }
    }
}
