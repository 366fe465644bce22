/*
 * Open service through which an extension bundle checks and requests Android runtime permissions
 * ("open_permissionService"). The host's implementation is TaurusOpenPermissionService.
 */
package com.alibaba.android.dingtalk.extension.service;

import android.app.Activity;
import android.content.Context;

public abstract class PermissionService extends OpenService {

    /** Answer of requestPermissions: the permissions granted and those still denied. */
    public interface PermissionCallback {
        void onResult(String[] granted, String[] denied);
    }

    /** True when permission (for example android.permission.CAMERA) is granted to the app. */
    public abstract boolean hasPermission(Context context, String permission);

    /**
     * Asks the user for the permissions that are not yet granted. The callback is told the result;
     * when everything is granted already it is told at once, without a system dialog.
     */
    public abstract void requestPermissions(Activity activity, String[] permissions, int requestCode,
            PermissionCallback callback);
}
